/*
 * Implements the Commodity operations by sending named server requests through the execute, view
 * and viewAndExecute methods inherited from CosmosBaseModel, each with a parameter map and an
 * anonymous CosmosHttpResponseHandler. On success, each handler turns the returned rows or JSON
 * into Bean, Advertisement, Goods, ClassfyList or Classfy objects, or hands the raw result
 * through, and reports them to the caller's CommodityGetHandler. Every request method routes
 * onFailure to handler.onError with the server's error message. Where a list result is null or
 * empty, the error title string from the passed Resources goes to onError instead. The class keeps
 * no state of its own, and cancelRequest only delegates to the base class.
 */
package com.lormenix.core.share.models.cosmos;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.lormenix.core.share.models.Commodity;
import com.lormenix.cosmos.core.client.CosmosHttpResponseHandler;
import com.lormenix.cosmos.core.client.model.Block;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.lormenix.cosmos.core.client.model.Page;
import com.lormenix.cosmos.core.client.model.Result;
import com.rl.R;
import com.rl.model.Advertisement;
import com.rl.model.Classfy;
import com.rl.model.ClassfyList;
import com.rl.model.Goods;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public method here returns at once; results come later through the CommodityGetHandler
 * passed in.
 */
public class CosmosCommodityImpl extends CosmosBaseModel implements Commodity {

    /**
     * Tag for the Log.d call in getInfo, its only use.
     */
    private static final String LOG_TAG = "CosmosCommodityImpl";

    /**
     * The context is handed to CosmosBaseModel, which performs the requests.
     */
    public CosmosCommodityImpl(Context context) {
        super(context);
    }


    /**
     * Sends the commodity info request for one commodityName and builds a Bean. The commodity row
     * comes from the default list, specs from list 1, SKUs from list 2 and images from list 4; no
     * other list index is read.
     */
    @Override
    public void getInfo(final Resources resources, final String commodityName, final CommodityGetHandler handler) {
        execute("SC_MOB_COMMODITY_INFO_GET", new HashMap<String, Object>() {{
            put("commodityName", commodityName);
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {

                Collection<Map<String, Object>> commodities = result.getList();
                // A null or empty commodity list gets the generic error title, and onGet is not
                // called.
                if ((commodities == null) || commodities.isEmpty()) {
                    handler.onError(resources.getString(R.string.common_error_title));
                } else {
                    Bean bean = new Bean();
                    // Only the first row in the collection's iteration order becomes objectMap;
                    // any further rows are ignored.
                    bean.objectMap = (Map<String, Object>) commodities.toArray()[0];
                    bean.specList = result.getList(1);
                    bean.skuList = result.getList(2);
                    Collection<Map<String, Object>> images = result.getList(4);
                    // When list 4 is absent, imageList is never assigned and no image rewriting
                    // happens.
                    if (images != null) {
                        Log.d(LOG_TAG, "image list's size is: " + images.size());

                        for (Map<String, Object> image : images) {
                            // Prefixes each relative image path with the fixed host, rewriting the
                            // entry in the map itself. If a map has no image key, string
                            // concatenation turns the null into "null", so the entry becomes the
                            // host followed by "null".
                            image.put("image", "http://www.mall.example" + image.get("image"));
                        }
                        bean.imageList = images;
                    }
                    // add fake options for the spec.
                    if (bean.specList != null) {
                        // Whatever options a spec row already had are overwritten. Each spec gets
                        // its own new two-element list, labelled option1 then option2.
                        for (Map<String, Object> spec : bean.specList) {
                            Collection<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
                            options.add(new HashMap<String, Object>() {{
                                put("label", "option1");
                            }});
                            options.add(new HashMap<String, Object>() {{
                                put("label", "option2");
                            }});
                            spec.put("options", options);
                        }
                    }

                    // Called only after specList, skuList and imageList are all filled in, so the
                    // receiver sees the complete Bean.
                    handler.onGet(bean);
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });
    }

    /**
     * Requests the advertisement block for one position name and maps each row to an
     * Advertisement. Unlike getHomeListInfo, this sends no pageLimit.
     */
    @Override
    public void getHomeTopInfo(final Resources resources, final String positionName, final CommodityGetHandler handler) {
        execute("SC_ADV_ADVERTISEMENT_LIST_BLOCK", new HashMap<String, Object>() {{
            put("positionName", positionName);
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                // Filled in row order and delivered only when at least one row exists.
                ArrayList<Advertisement> datas = new ArrayList<Advertisement>();
                Advertisement mAdvertisement;

                Collection<Map<String, Object>> commodities = result.getList();
                if ((commodities == null) || commodities.isEmpty()) {
                    handler.onError(resources.getString(R.string.common_error_title));
                } else {
                    // Walks the rows by index over an array copy of the collection, so the order
                    // is the collection's iteration order.
                    for (int i = 0; i < (commodities.toArray()).length; i++) {
                        mAdvertisement = new Advertisement();
                        Map<String, Object> list = (Map<String, Object>) commodities.toArray()[i];
                        // Concatenating with "" makes each field a String even when the key is
                        // missing. For example, a row without skuNum gives sku the text "null",
                        // not a Java null.
                        mAdvertisement.imagPath = list.get("picUrl") + "";
                        mAdvertisement.url = list.get("linkUrl") + "";
                        mAdvertisement.sku = list.get("skuNum") + "";
                        mAdvertisement.commodityEntityName = list.get("commodityNum") + "";
                        // entityName is handled differently: it is copied only when present, and
                        // otherwise keeps whatever default Advertisement gives it.
                        if (list.get("entityName") != null) {
                            mAdvertisement.entityName = list.get("entityName").toString();
                        }
                        datas.add(mAdvertisement);
                    }
                    // The single-list success callback, carrying one Advertisement per row.
                    handler.onSuccees(datas);
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });
    }

    /**
     * Uses the same advertisement block as getHomeTopInfo but also sends pageLimit. Each row
     * becomes a Goods item instead of an Advertisement.
     */
    @Override
    public void getHomeListInfo(final Resources resources, final String pageLimit, final String positionName, final CommodityGetHandler handler) {
        execute("SC_ADV_ADVERTISEMENT_LIST_BLOCK", new HashMap<String, Object>() {{
            put("pageLimit", pageLimit);
            put("positionName", positionName);
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {

                ArrayList<Goods> datas = new ArrayList<Goods>();
                Goods mGoods;

                // Null or empty rows lead to the error title through onError and no success
                // callback.
                Collection<Map<String, Object>> commodities = result.getList();
                if ((commodities == null) || commodities.isEmpty()) {
                    handler.onError(resources.getString(R.string.common_error_title));
                } else {
                    for (int i = 0; i < (commodities.toArray()).length; i++) {
                        mGoods = new Goods();
                        Map<String, Object> list = (Map<String, Object>) commodities.toArray()[i];
                        // As in getHomeTopInfo, missing keys become the string "null". offerPrice
                        // fills newPrice and listPrice fills oldPrice.
                        mGoods.title = list.get("fullTitle") + "";
                        mGoods.imagPath = list.get("picUrl") + "";
                        mGoods.newPrice = list.get("offerPrice") + "";
                        mGoods.oldPrice = list.get("listPrice") + "";
                        mGoods.sku = list.get("skuNum") + "";
                        mGoods.commodityEntityName = list.get("commodityNum") + "";
                        datas.add(mGoods);
                    }
                    // Goods arrive in row order with no paging count, unlike the search and
                    // category lists.
                    handler.onSuccees(datas);
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });
    }

    /**
     * Renders the named page with the search term and page number, then reads goods from its
     * productResults block. The term is sent twice, under both q and key.
     */
    @Override
    public void searchProductList(final Resources resources, final String pageName, final String key, final String page, final CommodityGetHandler handler) {

        view(pageName, new HashMap<String, Object>() {{
            put("q",key);
            put("key",key);
            put("page",page);
        }}, new CosmosHttpResponseHandler() {
            // This page parameter hides the method's String page: inside the handler, page is the
            // returned Page object.
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                //暂时不判断为空的情况
                Block blo = (Block) page.getBlocks().get("productResults");
                // The block's object map holds totalPage and response; the goods are read from
                // response.results.list.
                Result res = blo.getResult();
                // The cast requires totalPage to come back as an Integer. It is passed to the
                // caller as the second argument of onSuccees.
                int allPageNum = (Integer) res.getObject().get("totalPage");
                JSONObject resp = (JSONObject) res.getObject().get("response");
                try {
                    ArrayList<Goods> datas = new ArrayList<Goods>();
                    Goods mGoods;
                    // The list is reached through two casts: response to results, then results to
                    // list, which must be a JSONArray.
                    JSONArray s = (JSONArray) ((JSONObject) resp.get("results")).get("list");
                    for (int i = 0; i < s.length(); i++) {
                        mGoods = new Goods();
                        JSONObject l = (JSONObject) s.get(i);
                        // Each field is set only when its key exists, so missing keys leave the
                        // Goods field unassigned instead of the text "null" used by the map-based
                        // methods. skuOfferPrice fills newPrice and skuMemberPrice fills oldPrice.
                        if(l.has("title"))  mGoods.title = l.get("title") + "";
                        if(l.has("picUrl")) mGoods.imagPath =l.get("picUrl") + "";
                        if(l.has("skuOfferPrice"))mGoods.newPrice = l.get("skuOfferPrice") + "";
                        if(l.has("skuMemberPrice")) mGoods.oldPrice = l.get("skuMemberPrice") + "";
                        if(l.has("sku")) mGoods.sku = l.get("sku") + "";
                        if(l.has("commodityEntityName")) mGoods.commodityEntityName = l.get("commodityEntityName") + "";
                        datas.add(mGoods);
                    }
                    // The two-argument callback carries the goods and the total page count, so the
                    // caller can decide whether to request another page.
                    handler.onSuccees(datas, allPageNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });
    }


    /**
     * Loads a catalogue's categories in one request: list 0 holds parent categories and list 1
     * holds child categories. Both lists are needed for success.
     */
    @Override
    public void getClassfy(final Resources resources, final String catalogName, final CommodityGetHandler handler) {
        execute("HL_CAT_CATEGORY_LIST_BLOCK", new HashMap<String, Object>() {{
            put("catalogName", catalogName);
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                ArrayList<ClassfyList> datas0 = new ArrayList<ClassfyList>();
                ClassfyList mClassfyList;
                ArrayList<Classfy> datas1 = new ArrayList<Classfy>();
                Classfy mClassfy;
                // The two lists are read before any check, so either one being null or empty is
                // caught below.
                Collection<Map<String, Object>> commodities0 = result.getList(0);
                Collection<Map<String, Object>> commodities1 = result.getList(1);
                //查询的是父品类
                if ((commodities0 == null) || commodities0.isEmpty()) {
                    handler.onError(resources.getString(R.string.common_error_title));
                } else {
                    // Parents with no children also count as an error; onSuccees is then never
                    // called with a partial result.
                    if ((commodities1 == null) || commodities1.isEmpty()) {
                        handler.onError(resources.getString(R.string.common_error_title));
                    } else {
                        for (int i = 0; i < (commodities0.toArray()).length; i++) {
                            mClassfyList = new ClassfyList();
                            Map<String, Object> list = (Map<String, Object>) commodities0.toArray()[i];
                            // ids become strings by concatenation, so a numeric id 5 becomes "5".
                            mClassfyList.id = list.get("id") + "";
                            mClassfyList.name = list.get("label") + "";
                            datas0.add(mClassfyList);
                        }
                        //查询的是子品类
                        for (int i = 0; i < (commodities1.toArray()).length; i++) {
                            mClassfy = new Classfy();
                            Map<String, Object> list = (Map<String, Object>) commodities1.toArray()[i];
                            mClassfy.id = list.get("id") + "";
                            mClassfy.name = list.get("label") + "";
                            mClassfy.url = list.get("imageUrl") + "";
                            // parentDataId is stringified the same way as the parent ids. A child
                            // with parentDataId 5 gets parentId "5", which equals the parent's id
                            // "5" and links the two.
                            mClassfy.parentId = list.get("parentDataId") + "";
                            datas1.add(mClassfy);
                        }
                        // The two-list callback receives all parents first, then all children,
                        // each in row order.
                        handler.onSuccees(datas0, datas1);
                    }
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });
    }


    /**
     * Renders a product list page filtered by category, with the given sort and page number. It
     * returns the same goods and page count shape as searchProductList.
     */
    @Override
    public void classfyList(final Resources resources, final String pageName, final String fq, final String sort, final String page, final CommodityGetHandler handler) {

        view(pageName, new HashMap<String, Object>() {{
            // The filter is built as category:<fq>; for example, fq "12" is sent as "category:12".
            put("fq",  "category:"+ fq);
            put("sort",sort);
            put("page",page);
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                //暂时不判断为空的情况
                Block blo = (Block) page.getBlocks().get("productResults");
                Result res = blo.getResult();
                // As in searchProductList, totalPage must be an Integer; it reaches the caller
                // with the goods.
                int allPageNum = (Integer) res.getObject().get("totalPage");
                JSONObject resp = (JSONObject) res.getObject().get("response");
                try {
                    ArrayList<Goods> datas = new ArrayList<Goods>();
                    Goods mGoods;
                    JSONArray s = (JSONArray) ((JSONObject) resp.get("results")).get("list");
                    for (int i = 0; i < s.length(); i++) {
                        mGoods = new Goods();
                        JSONObject l = (JSONObject) s.get(i);
                        // The same has()-guarded field mapping as searchProductList, so both lists
                        // produce identically filled Goods.
                        if(l.has("title"))  mGoods.title = l.get("title") + "";
                        if(l.has("picUrl")) mGoods.imagPath =l.get("picUrl") + "";
                        if(l.has("skuOfferPrice"))mGoods.newPrice = l.get("skuOfferPrice") + "";
                        if(l.has("skuMemberPrice")) mGoods.oldPrice = l.get("skuMemberPrice") + "";
                        if(l.has("sku")) mGoods.sku = l.get("sku") + "";
                        if(l.has("commodityEntityName")) mGoods.commodityEntityName = l.get("commodityEntityName") + "";
                        datas.add(mGoods);
                    }
                    // Same two-argument callback as the search path.
                    handler.onSuccees(datas, allPageNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });
    }

    /**
     * Renders a page and runs the SKU list block in one call, sending the entity type, entity
     * name, SKU and commodity name.
     */
    @Override
    public void GoodInfo(final Resources resources, final String commodityName, final String pageName,final String cosmosEntityType,final String cosmosEntityName,final String sku, final CommodityGetHandler handler) {

        viewAndExecute(pageName,"SC_CDT_ALL_SKU_LIST4NAME_BLOCK", new HashMap<String, Object>() {{
            put("cosmosEntityType", cosmosEntityType);
            put("cosmosEntityName", cosmosEntityName);
            put("sku", sku);
            put("commodityName", commodityName);
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                // Nothing is parsed here: the raw Result and Page go straight to the caller, which
                // must pick out the fields itself.
                handler.onSuccees(result,page);
            }
            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });
    }

    /**
     * Adds a quantity of one SKU to the cart. The quantity is sent as a string, and checkLogined
     * is sent as the string "true".
     */
    @Override
    public void addToCart(final Resources resources, final String nums, final String sku, final CommodityGetHandler handler) {

        // onFailure is declared before onSuccess here; the order does not affect which one runs.
        execute("SC_ORD_CART_ADD_ACTION", new HashMap<String, Object>() {{
            put("nums", nums);
            put("sku", sku);
            put("checkLogined","true");
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                // A success status of 10000 goes to onLoginOut(true), and the result object is not
                // read.
                if (statusCode == 10000){
                    handler.onLoginOut(true);
                }else{
                    // Any other status reads the success value from the result object. It must be
                    // an Integer for the cast, and it is passed to the single-int callback.
                    int allPageNum = (Integer) result.getObject().get("success");
                    handler.onSuccees(allPageNum);
                }
            }
        });
    }


    /**
     * Adds nothing to the inherited cancellation; it is kept only as the interface implementation.
     */
    @Override
    public void cancelRequest() {
        super.cancelRequest();
    }
    /**
     * Loads the first home list from the fixed appProductList page, filtered by a fixed sales
     * category name and sorted by sales volume, highest first. The same name is also sent as key.
     */
    @Override
    public void getHomeListTodayNew(final Resources resources, final CommodityGetHandler handler) {

        view("appProductList", new HashMap<String, Object>() {{
            put("fq",  "salesCategoryName:今日爆款");
            put("sort","salesVolume desc");
            put("key", "今日爆款");

        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                //暂时不判断为空的情况
                Block blo = (Block) page.getBlocks().get("productResults");
                Result res = blo.getResult();
                // Only response is read; totalPage is not used, and the callback carries no page
                // count.
                JSONObject resp = (JSONObject) res.getObject().get("response");
                try {
                    ArrayList<Goods> datas = new ArrayList<Goods>();
                    Goods mGoods;
                    JSONArray s = (JSONArray) ((JSONObject) resp.get("results")).get("list");
                    for (int i = 0; i < s.length(); i++) {
                        mGoods = new Goods();
                        JSONObject l = (JSONObject) s.get(i);
                        if(l.has("title"))  mGoods.title = l.get("title") + "";
                        if(l.has("picUrl")) mGoods.imagPath =l.get("picUrl") + "";
                        if(l.has("skuOfferPrice"))mGoods.newPrice = l.get("skuOfferPrice") + "";
                        if(l.has("skuMemberPrice")) mGoods.oldPrice = l.get("skuMemberPrice") + "";
                        if(l.has("sku")) mGoods.sku = l.get("sku") + "";
                        if(l.has("commodityEntityName")) mGoods.commodityEntityName = l.get("commodityEntityName") + "";
                        // flag marks which home list an item came from: 1 here, 2 in
                        // getHomeListChapeNew and 3 in getHomeListAllNew.
                        mGoods.flag = 1;
                        // Only the first item is marked; with three results, firstData comes out
                        // true, false, false.
                        if (i == 0){
                            mGoods.firstData = true;
                        }else{
                            mGoods.firstData = false;
                        }
                        datas.add(mGoods);
                    }
                    // The single-list callback, the same one used by the advertisement-based
                    // lists.
                    handler.onSuccees(datas);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });
    }

    /**
     * Same flow as getHomeListTodayNew, but with a different fixed sales category. The filter is
     * built by concatenation, and the same name is sent as key.
     */
    @Override
    public void getHomeListChapeNew(final Resources resources, final CommodityGetHandler handler) {
        view("appProductList", new HashMap<String, Object>() {{
            put("fq",  "salesCategoryName:"+ "特卖专场");
            put("sort","salesVolume desc");
            put("key", "特卖专场");

        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                //暂时不判断为空的情况
                Block blo = (Block) page.getBlocks().get("productResults");
                Result res = blo.getResult();
                JSONObject resp = (JSONObject) res.getObject().get("response");
                try {
                    ArrayList<Goods> datas = new ArrayList<Goods>();
                    Goods mGoods;
                    JSONArray s = (JSONArray) ((JSONObject) resp.get("results")).get("list");
                    for (int i = 0; i < s.length(); i++) {
                        mGoods = new Goods();
                        JSONObject l = (JSONObject) s.get(i);
                        if(l.has("title"))  mGoods.title = l.get("title") + "";
                        if(l.has("picUrl")) mGoods.imagPath =l.get("picUrl") + "";
                        if(l.has("skuOfferPrice"))mGoods.newPrice = l.get("skuOfferPrice") + "";
                        if(l.has("skuMemberPrice")) mGoods.oldPrice = l.get("skuMemberPrice") + "";
                        if(l.has("sku")) mGoods.sku = l.get("sku") + "";
                        if(l.has("commodityEntityName")) mGoods.commodityEntityName = l.get("commodityEntityName") + "";
                        // Items from this list carry flag 2.
                        mGoods.flag = 2;
                        // As in the other home lists, firstData is true only for the item at index
                        // 0.
                        if (i == 0){
                            mGoods.firstData = true;
                        }else{
                            mGoods.firstData = false;
                        }
                        datas.add(mGoods);
                    }
                    handler.onSuccees(datas);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });
    }

    /**
     * The unfiltered home list: it sends only the sales-volume sort, with no category filter, key
     * or page number.
     */
    @Override
    public void getHomeListAllNew(final Resources resources, final CommodityGetHandler handler) {
        view("appProductList", new HashMap<String, Object>() {{
            put("sort","salesVolume desc");
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                //暂时不判断为空的情况
                Block blo = (Block) page.getBlocks().get("productResults");
                Result res = blo.getResult();
                JSONObject resp = (JSONObject) res.getObject().get("response");
                try {
                    ArrayList<Goods> datas = new ArrayList<Goods>();
                    Goods mGoods;
                    JSONArray s = (JSONArray) ((JSONObject) resp.get("results")).get("list");
                    for (int i = 0; i < s.length(); i++) {
                        mGoods = new Goods();
                        JSONObject l = (JSONObject) s.get(i);
                        if(l.has("title"))  mGoods.title = l.get("title") + "";
                        if(l.has("picUrl")) mGoods.imagPath =l.get("picUrl") + "";
                        if(l.has("skuOfferPrice"))mGoods.newPrice = l.get("skuOfferPrice") + "";
                        if(l.has("skuMemberPrice")) mGoods.oldPrice = l.get("skuMemberPrice") + "";
                        if(l.has("sku")) mGoods.sku = l.get("sku") + "";
                        if(l.has("commodityEntityName")) mGoods.commodityEntityName = l.get("commodityEntityName") + "";
                        // Items from this list carry flag 3.
                        mGoods.flag = 3;
                        // firstData marks index 0 only, so the receiver can tell where this list
                        // begins.
                        if (i == 0){
                            mGoods.firstData = true;
                        }else{
                            mGoods.firstData = false;
                        }
                        datas.add(mGoods);
                    }
                    // Single-list callback with no page count, as in the other two home lists.
                    handler.onSuccees(datas);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });
    }
}
