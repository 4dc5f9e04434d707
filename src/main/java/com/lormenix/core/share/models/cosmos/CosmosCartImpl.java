/*
 * Implements the Cart operations against a remote commerce service, using the inherited execute,
 * executeInConfig, view and executeWithoutDomain calls. Each method builds a parameter map, sends
 * one asynchronous request and, in an anonymous CosmosHttpResponseHandler, turns the reply into
 * plain maps, model objects or strings for the caller's handler. Most cart and checkout calls send
 * checkLogined and treat a status of 10000 that arrives in onSuccess as a logged-out signal, not
 * as data. Transport failures go to the handler's onError. The class adds no fields of its own, so
 * each reply is parsed on its own.
 */
package com.lormenix.core.share.models.cosmos;

import android.content.Context;
import android.content.res.Resources;

import com.lormenix.core.share.models.Cart;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.core.share.models.SmartShareExecuteHandler;
import com.lormenix.core.share.models.SmartShareGetHandler;
import com.lormenix.cosmos.core.client.CosmosHttpResponseHandler;
import com.lormenix.cosmos.core.client.model.Block;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.lormenix.cosmos.core.client.model.Page;
import com.lormenix.cosmos.core.client.model.Result;
import com.rl.model.BuyOrder;
import com.rl.model.Carts;
import com.rl.model.EnsureOrder;
import com.rl.model.EnsureOrderInfo;
import com.rl.model.PayOrder;
import com.rl.model.UpOrder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public method here is fire-and-forget: it returns at once, and results arrive later only
 * through the handler objects passed in.
 */
public class CosmosCartImpl extends CosmosBaseModel implements Cart {

    /**
     * The context is handed to the base model, which performs the requests.
     */
    public CosmosCartImpl(Context context) {
        super(context);
    }

    @Override
    public void addToCart(String sku, Double nums, final SmartShareExecuteHandler handler, final SmartShareErrorHandler errorHandler) {
        // The parameters are not final, so they are copied into final locals that the anonymous
        // map's initializer below can capture.
        final String sku1 = sku;
        final Double nums1 = nums;
        // The action name is sent as is to execute, which chooses the server action to run.
        final String action = "SC_ORD_CART_ADD_ACTION";

        // The double-brace initializer creates an anonymous HashMap subclass whose instance block
        // fills in the two request fields.
        Map params = new HashMap() {
            {
                put("sku", sku1);
                put("nums", nums1);
            }
        };
        execute(action, params, new CosmosHttpResponseHandler() {

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                // Only the error's message text is passed on, not the whole ErrorMessage.
                errorHandler.onError(errorMessage.getMessage());
            }

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                // The reply is read from the result's top-level object, not from a named section
                // as in the later methods.
                Map<String, Object> objectMap = result.getObject();
                // success must be an Integer, or the cast throws; the comparison below unboxes it,
                // so a missing value fails there.
                Integer succeed = (Integer) objectMap.get("success");
                if (succeed != 1) {
                    // Concatenating with the empty string turns a missing info into the text
                    // "null" instead of passing null on.
                    String info = objectMap.get("info") + "";
                    errorHandler.onError(info);
                } else {
                    // On success the whole reply map goes to the caller unchanged.
                    handler.onSuccess(objectMap);
                }
            }

        });
    }


    @Override
    public void get(final SmartShareGetHandler handler, final SmartShareErrorHandler errorHandler) {
        // No parameters are sent; the reply's order field is expected to be a JSONObject.
        executeInConfig("order", null, new CosmosHttpResponseHandler() {
            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                errorHandler.onError(errorMessage.getMessage());
            }

            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                // The cast assumes the order value is already a JSONObject; any other type throws
                // here, before the try block.
                JSONObject o = (JSONObject) result.getObject().get("order");

                // order is the map handed to the caller, and dealerMap groups items by dealer id
                // while the loop runs.
                Map order = new HashMap();
                Map dealerMap = new HashMap();
                try {
                    // Order-level amounts are read from fixed paths, for example amount.total.RMB
                    // for total and amount.feeItems.shippingFee.contractedAmount for shippingFee.
                    JSONObject oamount = o.getJSONObject("amount");
                    JSONObject ototal = oamount.getJSONObject("total");
                    JSONObject ocontractedTotal = oamount.getJSONObject("contractedTotal");
                    JSONObject ofeeItems = oamount.getJSONObject("feeItems");
                    JSONObject oshippingFee = ofeeItems.getJSONObject("shippingFee");
                    order.put("total", ototal.getDouble("RMB"));
                    order.put("contractedTotal", ocontractedTotal.getDouble("RMB"));
                    order.put("shippingFee", oshippingFee.getDouble("contractedAmount"));

                    // Each item is attached to the dealer entry that matches its dealer id, so
                    // items from one dealer end up in one items list.
                    JSONArray items = o.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = (JSONObject) items.get(i);
                        JSONObject sku = item.getJSONObject("sku");
                        JSONObject dealer = item.getJSONObject("dealer");
                        JSONObject supplier = item.getJSONObject("supplier");

                        JSONObject amount = item.getJSONObject("amount");
                        JSONObject total = amount.getJSONObject("total");

                        // This reads the item's own contractedTotal from its amount, so
                        // dealerTotalAmount grows by each item's contracted value.
                        JSONObject contractedTotal = amount.getJSONObject("contractedTotal");
                        // These start empty or at zero for a new dealer and are replaced by the
                        // stored values when the dealer was seen before.
                        Collection items1 = null;
                        Map dealer1 = null;
                        Double dealerTotalQuantity = 0.0;
                        Double dealerTotalAmount = 0.0;
                        Map item1 = new HashMap();

                        String dealerId = dealer.getString("id");
                        // A missing entry means this is the first item for the dealer, so a new
                        // dealer map and item list are created and stored.
                        Object tmp = dealerMap.get(dealerId);
                        if (tmp == null) {
                            dealer1 = new HashMap();
                            items1 = new ArrayList();
                            dealer1.put("items", items1);
                            dealerMap.put(dealerId, dealer1);
                        } else {
                            // For a known dealer, the stored list and running totals are reloaded
                            // so this item adds to them.
                            dealer1 = (Map) tmp;
                            items1 = (Collection) dealer1.get("items");
                            dealerTotalQuantity = (Double) dealer1.get("dealerTotalQuantity");
                            dealerTotalAmount = (Double) dealer1.get("dealerTotalAmount");
                        }
                        Double quantity = item.getDouble("quantity");
                        Double amountTotal = total.getDouble("RMB");
                        Double contractedAmountTotal = contractedTotal.getDouble("RMB");

                        // Example: two items of one dealer with quantities 2 and 1 and contracted
                        // totals 20 and 10 give dealerTotalQuantity 3.0 and dealerTotalAmount
                        // 30.0.
                        dealerTotalQuantity = dealerTotalQuantity + quantity;
                        dealerTotalAmount = dealerTotalAmount + contractedAmountTotal;
                        // The dealer fields are written again for every item of that dealer, so
                        // values from the last item win and checked is reset to false each time.
                        dealer1.put("id", dealerId);
                        dealer1.put("checked", false);
                        dealer1.put("code", dealer.getString("code"));
                        dealer1.put("name", dealer.getString("name"));
                        dealer1.put("remark", dealer.getString("remark"));

                        // The item points back to its dealer map, and that dealer's items list
                        // holds the item, so the two maps refer to each other.
                        item1.put("dealer", dealer1);
                        item1.put("checked", false);
                        item1.put("id", item.getString("id"));
                        item1.put("quantity", quantity);
                        // Unit prices come from dividing line totals by quantity, for example
                        // total 30.0 over quantity 3.0 gives 10.0; a quantity of 0 gives Infinity
                        // or NaN, since double division does not throw.
                        item1.put("itemListPrice", amountTotal / quantity);
                        item1.put("itemOfferPrice", contractedAmountTotal / quantity);
                        item1.put("amount", amountTotal);
                        item1.put("contractedAmount", contractedAmountTotal);

                        // The supplier is copied into a new map for each item, with no grouping by
                        // supplier.
                        Map supplier1 = new HashMap();
                        supplier1.put("id", supplier.getString("id"));
                        supplier1.put("code", supplier.getString("code"));
                        supplier1.put("name", supplier.getString("name"));
                        supplier1.put("remark", supplier.getString("remark"));
                        item1.put("supplier", supplier1);

                        // The running totals are stored back after each item, so after the loop
                        // they hold the sums over all of that dealer's items.
                        dealer1.put("dealerTotalQuantity", dealerTotalQuantity);
                        dealer1.put("dealerTotalAmount", dealerTotalAmount);
                        item1.put("title", sku.getString("title"));

                        items1.add(item1);
                    }
                    // values() is a view over the HashMap, so dealers come out in hash order, not
                    // in the order they appear in the reply.
                    order.put("dealers", dealerMap.values());
                } catch (JSONException e) {
                    // A parse error stops the loop; the order map keeps whatever keys were already
                    // filled.
                    e.printStackTrace();
                }
                // onGet runs whether parsing finished or not, so callers may get a partial map.
                handler.onGet(order);
            }
        });
    }

    @Override
    public void listCart(final AllListHandler handler) {
        final String action = "order";
        executeInConfig(action, new HashMap<String, Object>() {
            {
                // cart=true asks the order config for the cart; checkLogined asks the server to
                // check the session.
                put("cart", "true");
                put("checkLogined", "true");
            }
        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                // A status of 10000 here is handled as a logout before any parsing.
                if (statusCode == 10000) {
                    handler.onLoginOut(true);
                } else {
                    // The order is read from the config section named order.
                    Object o = result.getObject("config", "order").get("order");
                    if (o != null) {
                        JSONObject j;
                        try {
                            // The value is turned into text and parsed again, so it may arrive as
                            // a JSONObject or as a JSON string.
                            j = new JSONObject(o.toString());
                            handler.onSuccees(Carts.parseJson(j));
                            // The return skips the null callback below, so the handler gets
                            // exactly one onSuccees call.
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A missing order or any parse error both end here, so null means either an
                    // empty or an unreadable cart.
                    handler.onSuccees(null);
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.toString());
            }
        });
    }


    @Override
    public void updateCartNums(final String orderItemId, final int nums, final CartHandler handler) {
        final String action = "SC_ORD_CART_UPDATE_ACTION";
        execute(action, new HashMap<String, Object>() {
            {
                put("orderItemId", orderItemId);
                // nums goes into the map as an Integer, boxed from the int parameter.
                put("nums", nums);
                put("checkLogined", "true");
            }
        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                if (statusCode == 10000) {
                    handler.onLoginOut(true);
                } else {
                    // The result is read from the scommerce section under the same action name
                    // that was sent.
                    Map<String, Object> object = result.getObject("scommerce", action);

                    // The cast unboxes the success value, so it must be an Integer.
                    int success = (int) object.get("success");
                    Object info = object.get("info");
                    if (success == 1)

                    {
                        // Only string info is passed on; any other value, including a missing one,
                        // is reported as null.
                        if (info instanceof String) {
                            handler.onSuccees(info.toString());
                        } else {
                            handler.onSuccees(null);
                        }
                    } else {
                        if (info instanceof String) {
                            handler.onError(info.toString());
                        } else {
                            handler.onError(null);
                        }

                    }

                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.toString());
            }
        });

    }

    @Override
    public void deleteCartItem(final String orderItemId, final CartHandler handler) {
        final String action = "SC_ORD_CART_DELETE_ACTION";
        execute(action, new HashMap<String, Object>() {
            {
                put("orderItemId", orderItemId);
                put("checkLogined", "true");
            }
        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                if (statusCode == 10000) {
                    handler.onLoginOut(true);
                } else {

                    // The reply is looked up by section scommerce and this method's action name.
                    Map<String, Object> object = result.getObject("scommerce", action);
                    int success = (int) object.get("success");
                    Object info = object.get("info");
                    if (success == 1)

                    {
                        // With success 1, string info becomes the success text; otherwise the
                        // caller gets null.
                        if (info instanceof String)

                        {
                            handler.onSuccees(info.toString());
                        } else {
                            handler.onSuccees(null);
                        }
                    } else {
                        // With any other success value, string info becomes the error text, else
                        // onError gets null.
                        if (info instanceof String) {
                            handler.onError(info.toString());
                        } else {
                            handler.onError(null);
                        }

                    }

                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.toString());
            }
        });

    }

    @Override
    public void listSelectCart(final String ordItemIds, final CartHandler handler) {

        executeInConfig("order", new HashMap<String, Object>() {
            {
                put("cart", "true");
                // ordItemIds is sent as one string; its format is decided by the caller.
                put("ordItemIds", ordItemIds);
                put("checkLogined", "true");

            }
        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                if (statusCode == 10000) {
                    handler.onLoginOut(true);
                } else {
                    Object o = result.getObject("config", "order").get("order");
                    JSONObject j;
                    if (o != null) {
                        try {
                            // Any exception from parsing or Carts.parseJson falls through to
                            // onSuccees(null) below.
                            j = new JSONObject(o.toString());
                            handler.onSuccees(Carts.parseJson(j));
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    handler.onSuccees(null);
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.toString());
            }
        });
    }

    @Override
    public void buyOrder(Resources resources, String pageName, final String ordItemIds, final CartHandler handler) {
        // view requests a page by name, and the reply's Page carries the blocks read below.
        view(pageName, new HashMap() {
            {
                put("ordItemIds", ordItemIds);
                put("checkLogined", "true");
            }
        }, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                if (statusCode == 10000) {
                    handler.onLoginOut(true);
                } else {
                    BuyOrder mBuyOrder = new BuyOrder();
                    Map<String, Block> p = page.getBlocks();
                    // Both blocks are looked up by name and used without a null check, so a page
                    // without them fails here.
                    Block addressList = p.get("addressList");
                    Result res1 = addressList.getResult();
                    // getList(0) supplies the user's addresses as maps.
                    Collection<Map<String, Object>> commodities = res1.getList(0);

                    // Only addresses whose defaultAddress prints as "true" are copied; if more
                    // than one matches, the last one wins.
                    for (int i = 0; i < commodities.toArray().length; i++) {
                        Map<String, Object> list = (Map<String, Object>) commodities.toArray()[i];
                        if ((String.valueOf(list.get("defaultAddress")).equals("true"))) {
                            String consigneeName = String.valueOf(list.get("firstName"));
                            mBuyOrder.consigneeName = consigneeName;
                            String consigneePhone = String.valueOf(list.get("mobile"));
                            mBuyOrder.consigneePhone = consigneePhone;
                            mBuyOrder.AddressId = String.valueOf(list.get("id"));
                            // JSON nulls become empty strings, so the two parts join cleanly, for
                            // example district "A" and street "B" give "AB" with no separator.
                            String addr1 = list.get("districtLabel") == JSONObject.NULL ? "" : String.valueOf(list.get("districtLabel"));
                            String addr2 = list.get("street") == JSONObject.NULL ? "" : String.valueOf(list.get("street"));

                            mBuyOrder.consigneeAddress = addr1 + addr2;
                        }
                    }
                    Block cartInfo = p.get("cartInfo");
                    Result res2 = cartInfo.getResult();
                    // The cart's order comes from the cartInfo block's top-level object and is
                    // cast straight to JSONObject.
                    JSONObject order = (JSONObject) res2.getObject().get("order");
                    try {
                        // Quantity, total and id are kept as strings; values of any type are
                        // turned into text by String.valueOf.
                        String allQuantity = String.valueOf((order.get("quantity")));
                        String allPrice = String.valueOf(order.getJSONObject("amount").getJSONObject("total").get("RMB"));
                        String orderId = String.valueOf((order.get("id")));
                        mBuyOrder.allPrice = allPrice;
                        mBuyOrder.allQuantity = allQuantity;
                        mBuyOrder.orderId = orderId;
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Each order item becomes one EnsureOrder, with fields read from its sku, the
                    // sku's attributes and the item's own amount.
                    ArrayList<EnsureOrder> datas = new ArrayList<EnsureOrder>();
                    try {
                        JSONArray ja = order.getJSONArray("items");
                        for (int i = 0; i < ja.length(); i++) {
                            EnsureOrder mEnsureOrder = new EnsureOrder();
                            JSONObject mJSONObject = (JSONObject) ja.get(i);
                            mEnsureOrder.title = String.valueOf(mJSONObject.getJSONObject("sku").get("title"));
                            mEnsureOrder.picUrl = String.valueOf(mJSONObject.getJSONObject("sku").get("picUrl"));
                            mEnsureOrder.offerPrice = String.valueOf(mJSONObject.getJSONObject("sku").get("offerPrice"));
                            mEnsureOrder.skuId = String.valueOf(mJSONObject.getJSONObject("sku").get("id"));
                            mEnsureOrder.skuNum = String.valueOf(mJSONObject.getJSONObject("sku").getJSONObject("attributes").get("skuNumber"));
                            mEnsureOrder.entityName = String.valueOf(mJSONObject.getJSONObject("sku").getJSONObject("attributes").get("entityName"));
                            mEnsureOrder.quantity = String.valueOf(mJSONObject.get("quantity"));
                            mEnsureOrder.total = String.valueOf(mJSONObject.getJSONObject("amount").getJSONObject("total").get("RMB"));
                            datas.add(mEnsureOrder);
                        }
                        // datas is set only after the whole loop; a parse error leaves
                        // mBuyOrder.datas unset.
                        mBuyOrder.datas = datas;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The summary is sent even if a parse error was caught above, with the fields
                    // filled so far.
                    handler.onSuccees(mBuyOrder);
                }
            }
            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.toString());
            }
        });
    }

    @Override
    public void checkBuy(final String ordItemIds, final CartHandler handler) {
        execute("SC_ORD_BUYABLE_CHECK", new HashMap() {
            {
                put("ordItemIds", ordItemIds);
                put("checkLogined", "true");

            }
        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                if (statusCode == 10000) {
                    handler.onLoginOut(true);
                } else {
                    Map<String, Object> object = result.getObject("scommerce", "SC_ORD_BUYABLE_CHECK");
                    // String.valueOf gives "1" for an Integer 1 and "null" for a missing value, so
                    // callers compare strings.
                    String success = String.valueOf(object.get("success"));
                    handler.onSuccees(success);
                }
            }
        });
    }

    @Override
    public void upOrder(String submit, String cart, String submitEvent,
                        String orderId, final String ordItemIds, String referrerName,
                        String deliveryTerm, final CartHandler handler) {
        executeInConfig("order", new HashMap<String, Object>() {
            {
                // Every argument is sent as given; only checkLogined is fixed.
                put("submit", submit);
                put("cart", cart);
                put("submitEvent", submitEvent);
                put("orderId", orderId);
                put("ordItemIds", ordItemIds);
                put("referrerName", referrerName);
                put("deliveryTerm", deliveryTerm);
                put("checkLogined", "true");
            }
        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                if (statusCode == 10000) {
                    handler.onLoginOut(true);
                } else {
                    // The reply is read from the config section for order, where placedResult and
                    // order are expected as JSONObjects.
                    Map<String, Object> object = result.getObject("config", "order");
                    JSONObject placedResult;
                    try {
                        placedResult = (JSONObject) object.get("placedResult");
                        // success is taken from placedResult and the id from the order, both as
                        // text.
                        String success = String.valueOf(placedResult.get("success"));
                        JSONObject order = (JSONObject) object.get("order");
                        String id = String.valueOf((order.get("id")));
                        UpOrder mUpOrder = new UpOrder();
                        mUpOrder.success = success;
                        mUpOrder.id = id;
                        handler.onSuccees(mUpOrder);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.toString());
            }

        });

    }

    @Override
    public void savePayType(String masterTerms, String fee, String settings, String orderId, String termsName, final CartHandler handler) {
        execute("SC_ORD_PAYMENT_SAVE_ACTION", new HashMap() {
            {
                put("masterTerms", masterTerms);
                put("fee", fee);
                put("settings", settings);
                put("orderId", orderId);
                put("termsName", termsName);
                put("checkLogined", "true");

            }
        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                if (statusCode == 10000) {
                    handler.onLoginOut(true);
                } else {
                    // The reply section is keyed by the same action name that was sent.
                    Map<String, Object> object = result.getObject("scommerce","SC_ORD_PAYMENT_SAVE_ACTION");
                    String success = String.valueOf(object.get("success"));
                    handler.onSuccees(success);
                }
            }
        });
    }

    @Override
    public void creatPayId(String orderId, String isBalancePay, final CartHandler handler) {
        execute("SC_PAY_PAY_ACTION", new HashMap() {
            {
                put("orderId", orderId);
                put("isBalancePay", isBalancePay);
                put("checkLogined", "true");
            }
        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                if (statusCode == 10000) {
                    handler.onLoginOut(true);
                } else {
                    Map<String, Object> object = result.getObject("scommerce",
                            "SC_PAY_PAY_ACTION");
                    // success and paymentId come from the action's section, while platformPayFee
                    // comes from the first entry of the result's first list.
                    String success = String.valueOf(object.get("success"));
                    String paymentId = String.valueOf(object.get("paymentId"));

                    Collection<Map<String, Object>> commodities = result.getList(0);
                    if (null != commodities && !commodities.isEmpty()) {
                        // Only the first map of the list is read; later entries are not looked at.
                        Map<String, Object> list = (Map<String, Object>) commodities.toArray()[0];
                        String platformPayFee = String.valueOf(list.get("platformPayFee"));

                        PayOrder mPay = new PayOrder();
                        mPay.success = success;
                        mPay.paymentId = paymentId;
                        mPay.platformPayFee = platformPayFee;

                        handler.onSuccees(mPay);
                    }
                }
            }

        });

    }

    @Override
    public void buyOrderSpecial(final Resources resources, final HashMap<String, String> map, String ordItemIds, final CartHandler handler) {
        String action = "" + map.get("action");
        // Concatenating with the empty string turns a missing orderId into the text "null", which
        // is then sent as is.
        final String orderId = "" + map.get("orderId");
        // This call skips the domain prefix that the other request methods use and names the
        // interface directly.
        executeWithoutDomain("config.app_interface", new HashMap() {
            {
                put("action", "expressService");
                put("orderId", orderId);
            }
        }, new CosmosHttpResponseHandler() {
            // Failures go to the base class and then to the given handler's onError.
            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                super.onFailure(statusCode, headers, errorMessage);
                handler.onError(errorMessage.getMessage());
            }

            @Override
            protected void onSuccess(int statusCode, Header[] headers,
                                     Result result, Page page) {
                // The result object is turned into text and parsed again as a JSONObject.
                String awd = "" + result.getObject();
                try {
                    JSONObject awdObj = new JSONObject(awd);
                    JSONArray jsonarray;
                    // The list is reached through a fixed chain of keys; a missing key throws
                    // JSONException, which is caught below.
                    jsonarray = awdObj.getJSONObject("expressService").getJSONObject("order").getJSONObject("scommerce")
                            .getJSONObject("MC_ORD_ORDER_GET_INFO_BLOCK").getJSONArray("list");
                    // The list's element at position 1 is read as the item array, and the element
                    // at position 6 as the address array.
                    JSONArray jin = (JSONArray) jsonarray.get(1);
                    EnsureOrderInfo eoi;
                    JSONArray objectItem = (JSONArray) jsonarray.get(6);
                    // With at least one address, the first one fills the consignee fields;
                    // otherwise they stay empty strings.
                    if (objectItem.length() > 0) {
                        JSONObject itemso = (JSONObject) objectItem.get(0);
                        eoi = new EnsureOrderInfo();
                        // "" + value gives the text "null" for both a missing value and a JSON
                        // null.
                        eoi.firstName = "" + itemso.get("firstName");
                        eoi.mobile = "" + itemso.get("mobile");
                        eoi.street = "" + itemso.get("street");
                        eoi.districtLabel = "" + itemso.get("districtLabel");

                        // Items are built the same way in both branches; itemTotal is stored in
                        // offerPrice.
                        for (int i = 0; i < jin.length(); i++) {
                            EnsureOrderInfo.EnsureOrderInfoItem e = new EnsureOrderInfo.EnsureOrderInfoItem();
                            JSONObject item = (JSONObject) jin.get(i);
                            e.picUrl = "" + item.get("skuPicUrl");
                            e.skuId = "" + item.get("itemId");
                            e.title = "" + item.get("title");
                            e.skuNum = "" + item.get("skuNumber");
                            e.entityName = "" + item.get("entityName");
                            e.nums = "" + item.get("nums");
                            e.offerPrice = "" + item.get("itemTotal");
                            eoi.enlist.add(e);
                        }
                        handler.onSuccees(eoi);
                    } else {
                        // With no address, the same items are returned with blank address fields,
                        // so the caller still gets a result.
                        eoi = new EnsureOrderInfo();
                        eoi.firstName = "";
                        eoi.mobile = "";
                        eoi.street = "";
                        eoi.districtLabel = "";

                        for (int i = 0; i < jin.length(); i++) {
                            EnsureOrderInfo.EnsureOrderInfoItem e = new EnsureOrderInfo.EnsureOrderInfoItem();
                            JSONObject item = (JSONObject) jin.get(i);
                            e.picUrl = "" + item.get("skuPicUrl");
                            e.skuId = "" + item.get("itemId");
                            e.title = "" + item.get("title");
                            e.skuNum = "" + item.get("skuNumber");
                            e.entityName = "" + item.get("entityName");
                            e.nums = "" + item.get("nums");
                            e.offerPrice = "" + item.get("itemTotal");
                            eoi.enlist.add(e);
                        }
                        handler.onSuccees(eoi);
                    }

                } catch (JSONException e1) {
                    // Parse errors and any other exception are only printed, and the handler
                    // receives no callback.
                    e1.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }
    ;

    @Override
    public void beforeUpOrder(String orderId, String addressId, final CartHandler handler) {
        execute("MC_ORD_ORDER_PRE_SUBMIT", new HashMap() {
            {
                put("orderId", orderId);
                put("addressId", addressId);
                // Payment method, invoice fields and remark are fixed here: online payment, no
                // invoice and empty texts.
                put("payMethod", "online");
                put("isNeedInvoice", "false");
                put("invoiceTitle", "");
                put("invoiceContent", "");
                put("remark", "");
            }
        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                if (statusCode == 10000) {
                    handler.onLoginOut(true);
                } else {
                    // Both values are turned into text, so a missing info reaches the caller as
                    // "null".
                    Map<String, Object> object = result.getObject("scommerce","MC_ORD_ORDER_PRE_SUBMIT");
                    String success = String.valueOf(object.get("success"));
                    String info = String.valueOf(object.get("info"));
                    UpOrder mUpOrder = new UpOrder();
                    mUpOrder.success = success;
                    mUpOrder.info = info;
                    // Both success and failure from the server arrive through onSuccees; the
                    // caller checks mUpOrder.success.
                    handler.onSuccees(mUpOrder);

                }
            }

        });

    }

}
