/*
 * Reads and edits districts and stored addresses through a remote service. Each public method
 * copies its arguments into a request map, passes it with a named block or action to the inherited
 * execute, and handles the reply in an anonymous CosmosHttpResponseHandler. On success, the result
 * rows (string-keyed maps) become AddressInfo, ProvinceInfo or CityInfo objects, or the reply's
 * success value as text, and go to the caller's handler. A null or empty row list and every
 * service failure end in the handler's onError. All methods are void and report only through these
 * callbacks.
 */
package com.lormenix.core.share.models.cosmos;

import android.content.Context;
import android.content.res.Resources;

import com.lormenix.core.share.models.AddressInfo;
import com.lormenix.core.share.models.District;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.core.share.models.SmartShareListHandler;
import com.lormenix.cosmos.core.client.CosmosHttpResponseHandler;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.lormenix.cosmos.core.client.model.Page;
import com.lormenix.cosmos.core.client.model.Result;
import com.rl.R;
import com.rl.ui.mine.address.CityInfo;
import com.rl.ui.mine.address.ProvinceInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Declares only a static constant and no instance fields, so calls share no data here; each call
 * builds its own request map and response handler.
 */
public class CosmosDistrictImpl extends CosmosBaseModel implements District{

    /**
     * Parent code that list sends when the caller passes null.
     */
    private static final String CHINA_CODE = "353000000000";

    public CosmosDistrictImpl(Context context) {
        super(context);
    }

    @Override
    public void list(String parentCode, final SmartShareListHandler handler, final SmartShareErrorHandler errorHandler) {
        // A null parentCode becomes CHINA_CODE, so the request always carries a districtCode.
        final String parent = parentCode == null ? CHINA_CODE : parentCode;
        // The anonymous HashMap subclass fills itself in an instance initializer, which can read
        // only final or effectively final locals; that is why the arguments are copied into final
        // variables first.
        execute("SC_MOB_DISTRICT_LIST_BLOCK", new HashMap<String, Object>() {

            {
                put("districtCode", parent);
            }

        }, new CosmosHttpResponseHandler() {
            // Passes only the message text to the separate error handler and does not call the
            // base onFailure, unlike most methods below.
            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                errorHandler.onError(errorMessage.getMessage());
            }

            // Hands over the raw row maps without converting them, unlike the address methods.
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                handler.onList(result.getList());
            }
        });

    }

    /**
     * Reads entity, addressType and entityId from the caller's map; a missing key is sent as a
     * null value in the request.
     */
    @Override
    public void addressList(final Resources resources,final HashMap<String, String> map, final AddressListHandler handler) {
        final String entity = map.get("entity");
        final String addressType = map.get("addressType");
        final String entityId = map.get("entityId");
        execute("SC_ADR_ADDRESS_LIST_BLOCK", new HashMap<String, Object>() {

            {
                put("entity", entity);
                put("addressType", addressType);
                put("entityId",entityId);
            }

        }, new CosmosHttpResponseHandler() {



            // Turns each returned row into one AddressInfo and delivers the whole list once, after
            // the loop.
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                ArrayList<AddressInfo> datas = new ArrayList<AddressInfo>();
                Collection<Map<String,Object>> commodities = result.getList();
                // A null or empty result is reported as an error with the common error title
                // string, so the handler never receives an empty list.
                if (commodities == null || commodities.isEmpty()) {
                    handler.onError(resources.getString(R.string.common_error_title));
                } else {
                    // The collection is copied to an array for indexed access, and the copy is
                    // made again on every pass; rows keep the collection's iteration order.
                    for (int i = 0; i < commodities.toArray().length; i++){
                        AddressInfo addressInfo = new AddressInfo();
                        Map<String,Object> list = (Map<String,Object>) (commodities.toArray())[i];
                        // String concatenation turns a Java null into the text "null" and a number
                        // into its decimal text, so an id of 42 becomes "42".
                        String districtId = "" + list.get("districtId");
                        String firstName = "" + list.get("firstName");
                        String districtLabel = "";
                        // JSONObject.NULL marks a JSON null, and concatenating it would give the
                        // text "null". Only districtLabel and street are mapped to an empty string
                        // this way; the other fields keep "null".
                        if (list.get("districtLabel") == JSONObject.NULL){
                            districtLabel = "";
                        }else{
                            districtLabel = "" + list.get("districtLabel");
                        }
                        String street = "";
                        if (list.get("street") == JSONObject.NULL){
                            street = "";
                        }else{
                            street = "" + list.get("street");
                        }
                        String id = "" + list.get("id");
                        String mobile = "" + list.get("mobile");
                        // The cast needs the value to be a Boolean or a Java null; any other type,
                        // including JSONObject.NULL, throws ClassCastException inside this
                        // callback.
                        Boolean defaultAddress = (Boolean)list.get("defaultAddress");
                        addressInfo.districtId = districtId;
                        addressInfo.firstName = firstName;
                        addressInfo.districtLabel = districtLabel;
                        addressInfo.street = street;
                        addressInfo.id = id;
                        addressInfo.mobile = mobile;
                        addressInfo.defaultAddress = defaultAddress;
                        datas.add(addressInfo);
                    }
                    handler.onSuccees(datas);
                }
            }

            // Uses errorMessage.toString() rather than getMessage(), so the text the handler gets
            // may differ from the other methods' error text.
            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.toString());
            }



        });
    }

    /**
     * Sends the map's "id" entry as addressId to the same block that queryAddress uses. It fills
     * more fields and replaces districtLabel with labels looked up from a second result list.
     */
    @Override
    public void addressDetails(final Resources resources, final HashMap<String,String> map, final AddressDetailsHandler handler) {
        final String addressId = map.get("id");
        execute("SC_ADR_ADDRESS_GET_SHORT_BLOCK", new HashMap<String, Object>() {

            {
                put("addressId", addressId);
            }

        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                ArrayList<AddressInfo> datas = new ArrayList<AddressInfo>();
                // The first result list holds the address rows; the label lookup comes from list
                // index 1 further down.
                Collection<Map<String,Object>> commodities = result.getList();
                if (commodities == null || commodities.isEmpty()) {
                    handler.onError(resources.getString(R.string.common_error_title));
                }else {
                    // One AddressInfo is created before the loop and shared by all rows, so with
                    // several rows each pass overwrites the fields and the handler sees the last
                    // row's values.
                    AddressInfo addressInfo = new AddressInfo();
                    for (int i = 0; i < commodities.toArray().length; i++) {
                        Map<String,Object> list = (Map<String,Object>) (commodities.toArray())[i];
                        String districtId = "" + list.get("districtId");
                        String firstName = "" + list.get("firstName");
                        String districtLabel = "";
                        if (list.get("districtLabel") == JSONObject.NULL){
                            districtLabel = "";
                        }else{
                            districtLabel = "" + list.get("districtLabel");
                        }
                        String street = "";
                        if (list.get("street") == JSONObject.NULL){
                            street = "";
                        }else{
                            street = "" + list.get("street");
                        }
                        String id = "" + list.get("id");
                        String districtIds = "" + list.get("districtIds");
                        // entries 2 to 4 of the id chain are province, city and country
                        String[] arr = districtIds.split(",");
                        // districtIds must split into at least five entries, or an
                        // ArrayIndexOutOfBoundsException is thrown in onSuccess. For "a,b,P,C,D",
                        // province is "P", city "C" and country "D".
                        String province = arr[2];
                        String city = arr[3];
                        String country = arr[4];
                        // Only the mobile read and assignment are guarded; if they throw, the
                        // stack trace is printed and the row goes on with mobile left unset.
                        try {
                            String mobile = "" + list.get("mobile");
                            addressInfo.mobile = mobile;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        String remark = "" + list.get("remark");
                        String phone = "" + list.get("phone");
                        String email = "" + list.get("email");
                        addressInfo.remark = remark;
                        addressInfo.phone = phone;
                        addressInfo.email = email;
                        addressInfo.districtId = districtId;
                        addressInfo.firstName = firstName;
                        addressInfo.districtLabel = districtLabel;
                        addressInfo.street = street;
                        addressInfo.id = id;

                        // Reads the second result list, whose rows map an id to a label; the
                        // lookup map is rebuilt for every address row.
                        Collection<Map<String, Object>> discommodities = result.getList(1);
                        HashMap<String,String> mapsdis = new HashMap<String, String>();
                        for ( int j = 0; j < discommodities.toArray().length; j++){
                            Map<String,Object> dislist = (Map<String,Object>) (discommodities.toArray())[j];
                            // Ids and labels are stored as text so they match the split
                            // districtIds parts; a repeated id keeps the later label.
                            mapsdis.put(""+dislist.get("id"),""+ dislist.get("label"));
                        }
                        // For ids P, C and D with labels Px, Cx and Dx the result is "Px-Cx-Dx";
                        // an id missing from the lookup shows as "null" in its slot. This
                        // overwrites the districtLabel assigned a few lines above.
                        String addinfos = mapsdis.get(province)+"-"+mapsdis.get(city)+"-"+mapsdis.get(country);
                        addressInfo.districtLabel = addinfos;
                        datas.add(addressInfo);
                    }
                    // Delivers the single shared AddressInfo rather than a list.
                    handler.onSuccees(addressInfo);
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.toString());
            }


        });
    }

    /**
     * Sends the caller's districtCode to the district list block and maps each returned row's id,
     * code, districtType and label into a ProvinceInfo.
     */
    @Override
    public void getProvince(final Resources resources,final HashMap<String, String> map, final GetProvinceHandler handler) {
        final String districtCode = map.get("districtCode");

        execute("SC_DIS_DISTRICT_LIST_BLOCK", new HashMap<String, Object>() {

            {
                put("districtCode", districtCode);
            }

        }, new CosmosHttpResponseHandler() {


            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                ArrayList<ProvinceInfo> datas = new ArrayList<ProvinceInfo>();
                Collection<Map<String,Object>> commodities = result.getList();
                if (commodities == null || commodities.isEmpty()) {
                    handler.onError(resources.getString(R.string.common_error_title));
                }else{
                    for (int i = 0; i < commodities.toArray().length; i++){
                        ProvinceInfo provinceInfo = new ProvinceInfo();
                        Map<String,Object> list = (Map<String,Object>) (commodities.toArray())[i];
                        // Every field is taken as text, so missing or JSON-null values become
                        // "null".
                        String id = "" + list.get("id");
                        String code = "" + list.get("code");
                        String districtType = "" + list.get("districtType");
                        String label = "" + list.get("label");
                        provinceInfo.id = id;
                        provinceInfo.code = code;
                        provinceInfo.districtType = districtType;
                        provinceInfo.label = label;
                        datas.add(provinceInfo);
                    }
                    handler.onSuccees(datas);
                }
            }

            // Failures go to the base class handling and then to the GetProvinceHandler.
            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                super.onFailure(statusCode, headers, errorMessage);
                handler.onError(errorMessage.getMessage());
            }
        });
    }

    /**
     * Makes the same request as getProvince; only the row type (CityInfo) and the handler
     * interface differ.
     */
    @Override
    public void getCity(final Resources resources,final HashMap<String, String> map, final GetCityHandler handler) {
        final String code = map.get("districtCode");

        execute("SC_DIS_DISTRICT_LIST_BLOCK", new HashMap<String, Object>() {

            {
                put("districtCode", code);
            }

        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                ArrayList<CityInfo> datas = new ArrayList<CityInfo>();
                Collection<Map<String, Object>> commodities = result.getList();
                if (commodities == null || commodities.isEmpty()) {
                    handler.onError(resources.getString(R.string.common_error_title));
                }else{
                    for (int i = 0; i < commodities.toArray().length;i++){
                        CityInfo cityInfo = new CityInfo();
                        Map<String,Object> list = (Map<String,Object>) (commodities.toArray())[i];
                        String id = "" + list.get("id");
                        String code = "" + list.get("code");
                        String districtType = "" + list.get("districtType");
                        String label = "" +list.get("label");
                        cityInfo.id = id;
                        cityInfo.code = code;
                        cityInfo.districtType = districtType;
                        cityInfo.label = label;
                        datas.add(cityInfo);
                    }
                    handler.onSuccees(datas);
                }
            }

            // Same order as getProvince: the base handling runs first, then the caller's handler
            // gets the message text.
            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                super.onFailure(statusCode, headers, errorMessage);
                handler.onError(errorMessage.getMessage());
            }
        });
    }

    /**
     * Uses the same block and row mapping as getCity, including CityInfo as the row type, but
     * delivers to a GetStreetHandler.
     */
    @Override
    public void getStreet(final Resources resources,final HashMap<String, String> map, final GetStreetHandler handler) {
        final String code = map.get("districtCode");

        execute("SC_DIS_DISTRICT_LIST_BLOCK", new HashMap<String, Object>() {

            {
                put("districtCode", code);
            }

        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                ArrayList<CityInfo> datas = new ArrayList<CityInfo>();
                Collection<Map<String,Object>> commodities = result.getList();
                if (commodities == null || commodities.isEmpty()) {
                    handler.onError(resources.getString(R.string.common_error_title));
                }else{
                    for (int i = 0; i < commodities.toArray().length;i++){
                        CityInfo cityInfo = new CityInfo();
                        Map<String,Object> list = (Map<String,Object>) (commodities.toArray())[i];
                        String id = "" + list.get("id");
                        String code = "" + list.get("code");
                        String districtType = "" + list.get("districtType");
                        String label = "" +list.get("label");
                        cityInfo.id = id;
                        cityInfo.code = code;
                        cityInfo.districtType = districtType;
                        cityInfo.label = label;
                        datas.add(cityInfo);
                    }
                    handler.onSuccees(datas);
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                super.onFailure(statusCode, headers, errorMessage);
                handler.onError(errorMessage.getMessage());
            }
        });
    }

    /**
     * Renames the caller's keys for the request (mobilephone to mobile, code to districtId) and
     * adds fixed values: entity "account", typeName "shipping", settings "{}" and isDefault false.
     * No addressId is sent, which is the only difference from editAddress's request.
     */
    @Override
    public void saveAddress(final Resources resources,final HashMap<String,String> map, final SaveAddressHandler handler) {
        final String remark = map.get("remark");
        final String firstName = map.get("firstName");
        final String mobilephone = map.get("mobilephone");
        final String phone = map.get("phone");
        final String email = map.get("email");
        final String code = map.get("code");
        final String street = map.get("street");
        execute("SC_ADR_ADDRESS_SAVE_ACTION", new HashMap<String, Object>() {
            {
                put("entity", "account");
                put("typeName", "shipping");
                put("typeName","shipping");
                put("settings", "{}");
                put("firstName", firstName);
                put("mobile", mobilephone);
                put("street", street);
                put("remark", remark);
                put("phone", phone);
                put("email", email);
                put("districtId", code);
                // A new address is always saved as not default; setDefaultAddress is the separate
                // call that changes that.
                put("isDefault", false);
            }
        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                // Reading the success value through concatenation gives the text "null" if the key
                // is absent instead of throwing; only this value reaches the handler.
                String success = ""+ result.getObject().get("success");
                String s = "" + result.getObject().get("info");
                handler.onSuccees(success);
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                super.onFailure(statusCode, headers, errorMessage);
                handler.onError(errorMessage.getMessage());
            }
        });
    }

    /**
     * Uses the same block as addressDetails but fills only id, firstName and districtLabel, with
     * no label lookup and no districtIds split.
     */
    @Override
    public void queryAddress(final Resources resources,final HashMap<String, String> map, final QueryAddressHandler handler) {
        final String id = map.get("id");
        execute("SC_ADR_ADDRESS_GET_SHORT_BLOCK", new HashMap<String, Object>() {

            {
                put("addressId", id);
            }

        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                Collection<Map<String, Object>> commodities = result.getList();
                if (commodities == null || commodities.isEmpty()) {
                    handler.onError(resources.getString(R.string.common_error_title));
                }else{
                    // A single AddressInfo is reused across rows, so the last row's values are the
                    // ones delivered.
                    AddressInfo addressInfo = new AddressInfo();
                    for (int i = 0; i < commodities.toArray().length; i++){
                        Map<String,Object> list = (Map<String,Object>) (commodities.toArray())[i];
                        String id = "" + list.get("id");
                        String firstName = "" + list.get("firstName");
                        String districtLabel = "";
                        if (list.get("districtLabel") == JSONObject.NULL){
                            districtLabel = "";
                        }else{
                            districtLabel = "" + list.get("districtLabel");
                        }
                        addressInfo.id = id;
                        addressInfo.firstName = firstName;
                        addressInfo.districtLabel=districtLabel;
                    }
                    handler.onSuccees(addressInfo);
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                super.onFailure(statusCode, headers, errorMessage);
                handler.onError(errorMessage.getMessage());
            }
        });
    }

    /**
     * The map must contain addressId: calling toString() on a missing entry throws
     * NullPointerException before any request is sent. The StringBuilder round trip yields the
     * same text.
     */
    @Override
    public void deleteAddress(final Resources resources, HashMap<String, String> map, final DeleteAddressHandler handler) {
        final String addressId = new StringBuilder().append(map.get("addressId").toString()).toString();
        execute("SC_ADR_ADDRESS_DELETE_ACTION", new HashMap<String, Object>() {
            {
                put("addressId", addressId);
            }
        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                // Here success must be present in the result object, or toString() throws inside
                // the callback; saveAddress and setDefaultAddress use concatenation and get "null"
                // instead.
                String res = new StringBuilder().append(result.getObject().get("success").toString()).toString();
                handler.onSuccees(res);
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                super.onFailure(statusCode, headers, errorMessage);
                handler.onError(errorMessage.getMessage());
            }
        });

    }

    /**
     * Builds the same save request as saveAddress, adding the map's addressId so the service
     * receives the id of the address to update.
     */
    @Override
    public void editAddress(final Resources resources,final HashMap<String, String> map, final EditAddressHandler handler) {
        final String remark = map.get("remark");
        final String firstName = map.get("firstName");
        final String mobilephone = map.get("mobilephone");
        final String phone = map.get("phone");
        final String email = map.get("email");
        final String code = map.get("code");
        final String street = map.get("street");
        final String id = map.get("addressId");
        execute("SC_ADR_ADDRESS_SAVE_ACTION", new HashMap<String, Object>() {
            {
                put("entity", "account");
                put("typeName", "shipping");
                put("typeName","shipping");
                put("settings", "{}");
                put("firstName", firstName);
                put("mobile", mobilephone);
                put("street", street);
                put("remark", remark);
                put("phone", phone);
                put("email", email);
                put("districtId", code);
                // This key is the only field that separates an edit from the save request in
                // saveAddress.
                put("addressId", id);
                put("isDefault", false);
            }
        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                String res = new StringBuilder().append(result.getObject().get("success").toString()).toString();
                handler.onSuccees(res);
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                super.onFailure(statusCode, headers, errorMessage);
                handler.onError(errorMessage.getMessage());
            }
        });
    }

    /**
     * Sends the address id together with entity "account" and the shipping type, here under the
     * key entityType, whereas the save requests use typeName.
     */
    @Override
    public void setDefaultAddress(final Resources resources,final HashMap<String, String> map, final SetDefaultAddressAddressHandler handler) {
        final String addressId = map.get("addressId");
        execute("SC_ADR_ADDRESS_SAVE_DEFAULT_ACTION", new HashMap<String, Object>() {

            {
                put("addressId",addressId);
                put("entity","account");
                put("entityType","shipping");
            }

        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                // Concatenation gives "null" rather than an exception when success is absent.
                String res = "" + result.getObject().get("success");

                handler.onSuccees(res);
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                super.onFailure(statusCode, headers, errorMessage);
                handler.onError(errorMessage.getMessage());
            }
        });
    }

}
