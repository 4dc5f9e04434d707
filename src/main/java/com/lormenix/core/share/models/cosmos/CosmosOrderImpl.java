/*
 * Implements a shopping app's order operations against a remote service. These cover checking out
 * and submitting chosen items, saving an order's shipping address, delivery mode and payment
 * terms, listing orders by state, changing an order's state and fetching tracking details. Each
 * public method packs its arguments into a parameter map and hands it, with an action or
 * configuration name, to an inherited execute method. The reply comes back in an anonymous
 * CosmosHttpResponseHandler, which turns the Result into maps, lists or EntityInfo objects for the
 * caller's handler, or passes the ErrorMessage text to the error handler. Checkout and submit both
 * run the returned order JSON through build, which flattens it and groups its items by dealer with
 * per-dealer totals.
 */
package com.lormenix.core.share.models.cosmos;

import android.content.Context;
import android.content.res.Resources;

import com.lormenix.core.share.models.Address;
import com.lormenix.core.share.models.Order;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.core.share.models.SmartShareExecuteHandler;
import com.lormenix.core.share.models.SmartShareGetHandler;
import com.lormenix.core.share.models.SmartShareListHandler;
import com.lormenix.cosmos.core.client.CosmosHttpResponseHandler;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.lormenix.cosmos.core.client.model.Page;
import com.lormenix.cosmos.core.client.model.Result;
import com.rl.R;
import com.rl.model.EntityInfo;
import com.rl.tools.NetUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own, and every method returns void, so callers receive results only
 * through the handler objects they pass in.
 */
public class CosmosOrderImpl extends CosmosBaseModel implements Order {
    /**
     * The context goes to the base class; savePaymentTerm later reads it back as the inherited
     * context field to load a localized error title.
     */
    public CosmosOrderImpl(Context context) {
        super(context);
    }

    /**
     * Asks the "order" configuration to work out an order for the given item ids; cart is the
     * string "FALSE" and, unlike submit, no submit flag is sent. The ids are joined into one value
     * by NetUtils.join. On success the reply's "order" JSON is flattened by build and passed to
     * handler.onGet; on failure only the server's message text reaches the error handler.
     */
    @Override
    public void checkout(final Collection<String> itemIds, final SmartShareGetHandler handler, final SmartShareErrorHandler errorHandler) {
        // The map is an anonymous HashMap subclass filled in its instance initializer, which
        // captures itemIds; that is why the parameters are declared final.
        executeInConfig("order", new HashMap<String, Object>() {{
                    put("cart", "FALSE");
                    put("ordItemIds", NetUtils.join(itemIds));
                }},
                new CosmosHttpResponseHandler() {
                    @Override
                    protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                        errorHandler.onError(errorMessage.getMessage());
                    }

                    @Override
                    protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                        // The cast assumes the "order" entry is an org.json JSONObject; any other
                        // type throws ClassCastException inside the callback instead of reaching
                        // errorHandler.
                        JSONObject order = (JSONObject) result.getObject().get("order");
                        handler.onGet(build(order));
                    }
                }
        );
    }

    /**
     * Creates or updates a shipping address attached to the given order and saved for the user.
     * Whether this is an edit depends only on address.getId(): a null id sends edit=false and
     * addressId=null, while any non-null id, even an empty string, sends edit=true. The Address
     * name goes out as firstName, the same key build reads back into setName.
     */
    @Override
    public void saveShippingAddress(final String orderId, final Address address,
                                    final SmartShareExecuteHandler handler,
                                    final SmartShareErrorHandler errorHandler) {
        execute("SC_MOB_ADDRESS_SAVE_ACTION", new HashMap<String, Object>() {{
                    put("saveForUser", true);
                    put("edit", address.getId() != null);
                    put("entity", "order");
                    put("entityId", orderId);
                    put("addressId", address.getId());
                    put("firstName", address.getName());
                    put("typeName", "shipping");
                    put("districtId", address.getDistrictId());
                    put("street", address.getStreet());
                    put("postCode", address.getPostCode());
                    put("email", address.getEmail());
                    put("mobile", address.getMobile());
                    put("phone", address.getPhone());
                    put("fax", address.getFax());
                }},
                new CosmosHttpResponseHandler() {
                    @Override
                    protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                        errorHandler.onError(errorMessage.getMessage());
                    }

                    @Override
                    protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                        // Success is judged from the numeric "result" entry of the reply object:
                        // only the value 1 reaches handler.onSuccess with the whole object map,
                        // and 0, 2 or any other number goes to errorHandler with the fixed text
                        // "error". If the entry is absent, succeed is null and intValue throws
                        // NullPointerException inside the callback.
                        Map<String, Object> objectMap = result.getObject();
                        Number succeed = (Number) objectMap.get("result");
                        switch (succeed.intValue()) {
                            case 1:
                                handler.onSuccess(objectMap);
                                break;
                            default:
                                errorHandler.onError("error");
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Fetches the delivery modes offered for an order and passes the reply's list to
     * handler.onList without reshaping it, so callers see the raw row maps.
     */
    @Override
    public void listDeliveryModes(final String orderId, final SmartShareListHandler handler,
                                  final SmartShareErrorHandler errorHandler) {
        execute("SC_MOB_DLY_MODE_LIST", new HashMap<String, Object>() {{
                    put("orderId", orderId);
                }},
                new CosmosHttpResponseHandler() {
                    @Override
                    protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                        errorHandler.onError(errorMessage.getMessage());
                    }

                    @Override
                    protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                        handler.onList(result.getList());
                    }
                }
        );
    }

    /**
     * Sets the order's delivery terms by name; the name travels as termsName, the same key
     * savePaymentTerm uses for payment terms. Unlike saveShippingAddress, the outcome is read from
     * the "success" entry; only 1 counts as success, and any other value yields the literal
     * message "error".
     */
    @Override
    public void saveDeliveryMode(final String orderId, final String deliveryModeName,
                                 final SmartShareExecuteHandler handler, final SmartShareErrorHandler errorHandler) {
        execute("SC_MOB_DELIVERY_SAVE", new HashMap<String, Object>() {{
                    put("orderId", orderId);
                    put("termsName", deliveryModeName);
                }},
                new CosmosHttpResponseHandler() {
                    @Override
                    protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                        errorHandler.onError(errorMessage.getMessage());
                    }

                    @Override
                    protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                        Map<String, Object> objectMap = result.getObject();
                        Number succeed = (Number) objectMap.get("success");
                        switch (succeed.intValue()) {
                            case 1:
                                handler.onSuccess(objectMap);
                                break;
                            default:
                                errorHandler.onError("error");
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Same shape as listDeliveryModes against the payment-term action: the reply's list goes
     * straight to handler.onList.
     */
    @Override
    public void listPaymentTerms(final String orderId, final SmartShareListHandler handler,
                                 final SmartShareErrorHandler errorHandler) {
        execute("SC_MOB_PAYMENT_TERM_LIST", new HashMap<String, Object>() {{
                    put("orderId", orderId);
                }},
                new CosmosHttpResponseHandler() {
                    @Override
                    protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                        errorHandler.onError(errorMessage.getMessage());
                    }

                    @Override
                    protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                        handler.onList(result.getList());
                    }
                }
        );
    }

    /**
     * Delegates to savePaymentTerm with masterTerms true and a fee of -1, passing the caller's
     * splitType and splitAmount through; build later reads splitType and splitAmount back as ints
     * from the order's masterTerms.
     */
    @Override
    public void saveMasterPaymentTerm(final String orderId, final String paymentTermName, final int splitType, final int splitAmount,
                                      final SmartShareExecuteHandler handler, final SmartShareErrorHandler errorHandler) {
        savePaymentTerm(orderId, paymentTermName, true, -1d, splitType, splitAmount, handler, errorHandler);
    }

    /**
     * Sends the caller's fee with masterTerms false, and both split fields as 0, so only
     * saveMasterPaymentTerm sends split values chosen by the caller.
     */
    @Override
    public void saveSlavePaymentTerm(final String orderId, final String paymentTermName, final Double fee,
                                     final SmartShareExecuteHandler handler, final SmartShareErrorHandler errorHandler) {
        savePaymentTerm(orderId, paymentTermName, false, fee, 0, 0, handler, errorHandler);
    }

    /**
     * Shared body of both payment-term saves. It is public, so it can also be called directly with
     * any mix of flags. fee is a boxed Double put into the map as is, so a null fee passed to
     * saveSlavePaymentTerm arrives here and is stored in the parameters as a null value.
     */
    public void savePaymentTerm(final String orderId, final String paymentTermName, final boolean masterTerms, final Double fee,
                                final int splitType, final int splitAmount,
                                final SmartShareExecuteHandler handler, final SmartShareErrorHandler errorHandler) {
        execute("SC_MOB_PAYMENT_SAVE", new HashMap<String, Object>() {{
                    put("orderId", orderId);
                    put("termsName", paymentTermName);
                    put("masterTerms", masterTerms);
                    put("fee", fee);
                    put("splitType", splitType);
                    put("splitAmount", splitAmount);
                }},
                new CosmosHttpResponseHandler() {
                    @Override
                    protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                        errorHandler.onError(errorMessage.getMessage());
                    }

                    @Override
                    protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                        // Only a "success" value of 1 counts as success. Any other value reports
                        // the localized common_error_title string rather than the literal "error"
                        // the other save methods use. The outer instance's context is reached
                        // through CosmosOrderImpl.this because, inside the anonymous handler, a
                        // bare this is the handler.
                        Map<String, Object> objectMap = result.getObject();
                        Number succeed = (Number) objectMap.get("success");
                        switch (succeed.intValue()) {
                            case 1:
                                handler.onSuccess(objectMap);
                                break;
                            default:
                                errorHandler.onError(CosmosOrderImpl.this.context.getString(R.string.common_error_title));
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Places the order for the given item ids. It sends the same "order" configuration call as
     * checkout plus submit=true, builds the order map the same way, then adds an integer "success"
     * and a string "info" taken from the reply's "placedResult".
     */
    @Override
    public void submit(final Collection<String> itemIds, final SmartShareGetHandler handler, final SmartShareErrorHandler errorHandler) {
        executeInConfig("order", new HashMap<String, Object>() {{
                    put("cart", "FALSE");
                    put("submit", true);
                    put("ordItemIds", NetUtils.join(itemIds));
                }},
                new CosmosHttpResponseHandler() {
                    @Override
                    protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                        errorHandler.onError(errorMessage.getMessage());
                    }

                    @Override
                    protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                        Map<String, Object> retObject = result.getObject();
                        Map<String, Object> orderMap = build((JSONObject) retObject.get("order"));
                        // If placedResult lacks success or info, the JSONException is only logged,
                        // and handler.onGet still receives the map, possibly with success but no
                        // info. A missing placedResult leaves placed null, and the
                        // NullPointerException from getInt is not caught here.
                        JSONObject placed = (JSONObject) retObject.get("placedResult");
                        try {
                            orderMap.put("success", placed.getInt("success"));
                            orderMap.put("info", placed.getString("info"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        handler.onGet(orderMap);
                    }
                }
        );
    }

    /**
     * Flattens the server's order JSON into a map for display. It holds id; total and
     * contractedTotal from their "RMB" entries; shippingFee from
     * feeItems.shippingFee.contractedAmount; an optional shippingAddress as an Address; optional
     * shippingTerms and paymentTerms maps; and "dealers", the order's items grouped by dealer. Any
     * missing required key throws JSONException, which is caught at the end and only logged, so
     * the caller gets a partly filled map rather than an error. For example, a missing amount
     * object returns an empty map.
     */
    private Map<String, Object> build(JSONObject order) {
        Map<String, Object> orderMap = new HashMap<String, Object>();
        // Keys are dealer ids; each value is that dealer's map holding its item list and running
        // totals, so items of one dealer collect under one entry wherever they sit in the items
        // array.
        Map<String, Map<String, Object>> dealerMap = new HashMap<String, Map<String, Object>>();

        try {
            JSONObject orderAmount = order.getJSONObject("amount");
            JSONObject deliveryInstructions = order.getJSONObject("deliveryInstructions");
            // isNull is true both when the key is absent and when it holds JSON null; either way
            // the optional part becomes null and its orderMap entry is left out. amount,
            // deliveryInstructions and paymentInstructions themselves are required.
            final JSONObject shippingAddress = deliveryInstructions.isNull("shippingAddress")
                    ? null : deliveryInstructions.getJSONObject("shippingAddress");
            final JSONObject deliveryTerms = deliveryInstructions.isNull("terms")
                    ? null : deliveryInstructions.getJSONObject("terms");
            final JSONObject paymentInstructions = order.getJSONObject("paymentInstructions");
            final JSONObject masterPaymentTerms = paymentInstructions.isNull("masterTerms")
                    ? null : paymentInstructions.getJSONObject("masterTerms");

            JSONObject orderTotal = orderAmount.getJSONObject("total");
            JSONObject orderContractedTotal = orderAmount.getJSONObject("contractedTotal");
            JSONObject feeItems = orderAmount.getJSONObject("feeItems");
            JSONObject shippingFee = feeItems.getJSONObject("shippingFee");

            orderMap.put("id", order.getString("id"));
            // Money is read from the "RMB" key of each amount object and stored as Double; other
            // keys in those objects are not read.
            orderMap.put("total", orderTotal.getDouble("RMB"));
            orderMap.put("contractedTotal", orderContractedTotal.getDouble("RMB"));
            orderMap.put("shippingFee", shippingFee.getDouble("contractedAmount"));

            // Once the address object is present, all nine of its fields are required; a missing
            // one throws, stops the whole build here, and leaves no terms or dealers in the map.
            if (shippingAddress != null) {
                Address shipping = new Address();
                shipping.setId(shippingAddress.getString("id"));
                shipping.setName(shippingAddress.getString("firstName"));
                shipping.setMobile(shippingAddress.getString("mobile"));
                shipping.setEmail(shippingAddress.getString("email"));
                shipping.setPhone(shippingAddress.getString("phone"));
                shipping.setFax(shippingAddress.getString("fax"));
                shipping.setPostCode(shippingAddress.getString("postCode"));
                shipping.setDistrictId(shippingAddress.getString("districtId"));
                shipping.setStreet(shippingAddress.getString("street"));
                orderMap.put("shippingAddress", shipping);
            }
            if (deliveryTerms != null) {
                Map<String, Object> terms = new HashMap<String, Object>();
                terms.put("id", deliveryTerms.getString("id"));
                terms.put("name", deliveryTerms.getString("name"));
                terms.put("label", deliveryTerms.getString("label"));
                terms.put("remark", deliveryTerms.getString("remark"));
                orderMap.put("shippingTerms", terms);
            }
            // Only the master payment terms are read, with splitType and splitAmount as ints,
            // matching what saveMasterPaymentTerm sends.
            if (masterPaymentTerms != null) {
                Map<String, Object> paymentTerm = new HashMap<String, Object>();
                paymentTerm.put("id", masterPaymentTerms.getString("id"));
                paymentTerm.put("name", masterPaymentTerms.getString("name"));
                paymentTerm.put("label", masterPaymentTerms.getString("label"));
                paymentTerm.put("splitType", masterPaymentTerms.getInt("splitType"));
                paymentTerm.put("splitAmount", masterPaymentTerms.getInt("splitAmount"));
                paymentTerm.put("remark", masterPaymentTerms.getString("remark"));
                orderMap.put("paymentTerms", paymentTerm);
            }

            // Each element must be a JSON object with sku, dealer, supplier and an amount holding
            // total and contractedTotal. The first item missing any of these ends the loop through
            // the catch, and "dealers" is then never put.
            JSONArray items = order.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = (JSONObject) items.get(i);
                JSONObject sku = item.getJSONObject("sku");
                JSONObject dealer = item.getJSONObject("dealer");
                JSONObject supplier = item.getJSONObject("supplier");
                JSONObject amount = item.getJSONObject("amount");
                JSONObject itemTotal = amount.getJSONObject("total");
                // Every item reads its contracted total from the item's own amount, which is added
                // to its dealer's dealerTotalAmount and divided by the item quantity for
                // itemOfferPrice.
                JSONObject itemContractedTotal = amount.getJSONObject("contractedTotal");

                Map<String, Object> itemObject = new HashMap<String, Object>();
                String dealerId = dealer.getString("id");
                // A dealer seen for the first time gets a fresh map and item list. A later item of
                // the same dealer resumes from the totals stored on the previous pass, since the
                // local Doubles keep their starting 0 only for a new dealer.
                Map<String, Object> dealerObject = dealerMap.get(dealerId);
                Collection<Map<String, Object>> itemList;
                Double totalQuantity = 0d, totalAmount = 0d;

                if (dealerObject == null) {
                    dealerObject = new HashMap<String, Object>();
                    itemList = new ArrayList<Map<String, Object>>();
                    dealerObject.put("items", itemList);

                    dealerMap.put(dealerId, dealerObject);
                } else {
                    itemList = (Collection<Map<String, Object>>) dealerObject.get("items");
                    // These casts rely on the Doubles this loop stored at the end of the dealer's
                    // earlier pass; the two total keys must keep that type.
                    totalQuantity = (Double) dealerObject.get("dealerTotalQuantity");
                    totalAmount = (Double) dealerObject.get("dealerTotalAmount");
                }

                Double itemQuantity = item.getDouble("quantity");
                Double itemAmount = itemTotal.getDouble("RMB");
                Double itemContractedAmount = itemContractedTotal.getDouble("RMB");
                // Totals accumulate per dealer. With two items of dealer D, the first with
                // quantity 2 and contracted RMB 30, the second with quantity 1 and contracted RMB
                // 10, the first pass stores 2.0 and 30.0, and the second reads them back and
                // stores 3.0 and 40.0. The dealer amount sums contracted amounts, not list totals.
                totalQuantity += itemQuantity;
                totalAmount += itemContractedAmount;

                // Dealer fields and checked=false are rewritten on every item of that dealer from
                // the item's own dealer object, so if two items disagree, the last one's data
                // stays.
                dealerObject.put("id", dealerId);
                dealerObject.put("checked", false);
                dealerObject.put("code", dealer.getString("code"));
                dealerObject.put("name", dealer.getString("name"));
                dealerObject.put("remark", dealer.getString("remark"));

                // The item map points at the shared dealer map, and the dealer's "items" list
                // holds the item, so the two structures refer to each other.
                itemObject.put("dealer", dealerObject);
                itemObject.put("id", item.getString("id"));
                itemObject.put("checked", false);
                itemObject.put("quantity", itemQuantity);
                // Unit prices are amounts divided by quantity. An item with total 40.0, contracted
                // total 30.0 and quantity 2 gets itemListPrice 20.0 and itemOfferPrice 15.0. The
                // operands are Doubles, so a quantity of 0 gives Infinity or NaN rather than an
                // exception.
                itemObject.put("itemListPrice", itemAmount / itemQuantity);
                itemObject.put("itemOfferPrice", itemContractedAmount / itemQuantity);
                itemObject.put("amount", itemAmount);
                itemObject.put("contractedAmount", itemContractedAmount);
                // Supplier data is copied into a fresh map for every item, whereas one dealer map
                // is shared by all of that dealer's items.
                Map<String, Object> supplierObject = new HashMap<String, Object>();
                supplierObject.put("id", supplier.getString("id"));
                supplierObject.put("code", supplier.getString("code"));
                supplierObject.put("name", supplier.getString("name"));
                supplierObject.put("remark", supplier.getString("remark"));
                itemObject.put("supplier", supplierObject);
                // Writing the totals back after each item keeps them current for the dealer's next
                // item and leaves the final sums once the loop ends.
                dealerObject.put("dealerTotalQuantity", totalQuantity);
                dealerObject.put("dealerTotalAmount", totalAmount);

                itemObject.put("title", sku.getString("title"));
                itemList.add(itemObject);
            }

            // values() is a live view of dealerMap, not a copy. Its order follows the HashMap, so
            // dealers need not appear in item order, while items within a dealer keep their array
            // order.
            orderMap.put("dealers", dealerMap.values());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return orderMap;
    }

    /**
     * Lists the user's orders in state "unpay", one page at a time. page and pageLimit are
     * required in inputMap; a missing key makes toString throw NullPointerException before any
     * request is sent.
     */
    @Override
    public void listOrders(Resources resources, HashMap<String, Object> inputMap,  final ListOrderHandler handler) {
        final String page = inputMap.get("page").toString();
        final String pageLimit = inputMap.get("pageLimit").toString();

        execute(
                "SC_APP_ACCOUNT_ORDER_LIST_BY_STATUS",
                new HashMap<String, Object>() {{
                    put("orderState","unpay");
                    put("page", page);
                    put("pageLimit", pageLimit);

                }},
                new CosmosHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                        try {

                            ArrayList<EntityInfo> orderlist = new ArrayList<EntityInfo>();
                            // The reply carries two lists: list 0 has one row per order and list 1
                            // one row per order line. Every field becomes a String by
                            // concatenation, so a missing or null value turns into the text "null"
                            // rather than null.
                            Collection<Map<String, Object>>  commodities0 = result.getList(0);

                            for (int i = 0; i < commodities0.toArray().length; i++) {
                                Map<String, Object> list0 = (Map<String, Object>) commodities0.toArray()[i];

                                EntityInfo oi = new EntityInfo();
                                oi.sid= ""+list0.get("id");
                                oi.state= ""+list0.get("state");
                                oi.stateName= ""+list0.get("stateName");
                                oi.totalFee= ""+list0.get("totalFee");
                                oi.cnt= ""+list0.get("cnt");
                                oi.orderNum= ""+list0.get("orderNum");
                                orderlist.add(oi);
                            }

                            Collection<Map<String, Object>>  commodities1 = result.getList(1);

                            // InnerEntity is an inner class of EntityInfo, so an EntityInfo
                            // instance is needed to create one; e serves only that purpose and is
                            // never added to orderlist.
                            for (int i = 0; i < commodities1.toArray().length; i++) {
                                EntityInfo e = new EntityInfo();
                                EntityInfo.InnerEntity gi = e.new InnerEntity();

                                Map<String, Object> list1 = (Map<String, Object>) commodities1.toArray()[i];

                                gi.innOrderId= ""+list1.get("orderId");
                                gi.innItemId= ""+list1.get("itemId");
                                gi.innSkuName= ""+list1.get("skuName");
                                gi.innPicUrl= ""+list1.get("picUrl");
                                gi.innNum= ""+list1.get("num");
                                gi.innPrice= ""+list1.get("price");
                                gi.innTotalFee= ""+list1.get("totalFee");

                                // Each line is attached to the first order whose sid equals its
                                // orderId, and a line with no matching order is dropped. For
                                // example, orders 7 and 8 with lines for 7, 7 and 9 give order 7
                                // two lines, order 8 none, and the line for 9 is lost.
                                for (EntityInfo o : orderlist) {
                                    if (gi.innOrderId.equals(o.sid)) {
                                        o.list.add(gi);
                                        break;
                                    }
                                }

                            }

                            // Only Resources.NotFoundException is caught; it is logged and the
                            // caller's handler then hears nothing. Other runtime exceptions, such
                            // as a ClassCastException from a row that is not a map, are not caught
                            // here.
                            handler.onSuccees(orderlist);
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    protected void onFailure(int statusCode, Header[] headers,
                                             ErrorMessage errorMessage) {
                        // Failures are passed to the base handler and then to the caller's handler.
                        super.onFailure(statusCode, headers, errorMessage);
                        handler.onError(errorMessage.getMessage());
                    }
                }

        );

    }


    /**
     * Same request, parsing and line matching as listOrders, except that orderState names three
     * states in one comma-separated string: payed, confirmed and distribution. Concatenating with
     * an empty string leaves the already-String page values unchanged.
     */
    @Override
    public void listOrderSend(Resources resources,
                              HashMap<String, Object> inputMap, final ListOrderSendHandler handler) {
        String page0 = inputMap.get("page").toString();
        String pageLimit0 = inputMap.get("pageLimit").toString();
        final String  page =""+page0;
        final String  pageLimit =""+pageLimit0;

        execute(
                "SC_APP_ACCOUNT_ORDER_LIST_BY_STATUS",
                new HashMap<String, Object>() {{
                    put("orderState","payed,confirmed,distribution");
                    put("page", page);
                    put("pageLimit", pageLimit);

                }},
                new CosmosHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                        try {

                            ArrayList<EntityInfo> orderlist = new ArrayList<EntityInfo>();
                            Collection<Map<String, Object>>  commodities0 = result.getList(0);

                            for (int i = 0; i < commodities0.toArray().length; i++) {
                                Map<String, Object> list0 = (Map<String, Object>) commodities0.toArray()[i];

                                EntityInfo oi = new EntityInfo();
                                oi.sid= ""+list0.get("id");
                                oi.state= ""+list0.get("state");
                                oi.stateName= ""+list0.get("stateName");
                                oi.totalFee= ""+list0.get("totalFee");
                                oi.cnt= ""+list0.get("cnt");
                                oi.orderNum= ""+list0.get("orderNum");
                                orderlist.add(oi);
                            }

                            Collection<Map<String, Object>>  commodities1 = result.getList(1);

                            for (int i = 0; i < commodities1.toArray().length; i++) {
                                EntityInfo e = new EntityInfo();
                                EntityInfo.InnerEntity gi = e.new InnerEntity();

                                Map<String, Object> list1 = (Map<String, Object>) commodities1.toArray()[i];

                                gi.innOrderId= ""+list1.get("orderId");
                                gi.innItemId= ""+list1.get("itemId");
                                gi.innSkuName= ""+list1.get("skuName");
                                gi.innPicUrl= ""+list1.get("picUrl");
                                gi.innNum= ""+list1.get("num");
                                gi.innPrice= ""+list1.get("price");
                                gi.innTotalFee= ""+list1.get("totalFee");

                                for (EntityInfo o : orderlist) {
                                    if (gi.innOrderId.equals(o.sid)) {
                                        o.list.add(gi);
                                        break;
                                    }
                                }

                            }

                            handler.onSuccees(orderlist);
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    protected void onFailure(int statusCode, Header[] headers,
                                             ErrorMessage errorMessage) {
                        super.onFailure(statusCode, headers, errorMessage);
                        handler.onError(errorMessage.getMessage());
                    }
                }

        );

    }


    /**
     * Same as listOrders but for orders in state "shipped". The result reaches
     * ListOrderReciveHandler.onSuccees as a list of EntityInfo with their lines attached.
     */
    @Override
    public void listOrderRecive(Resources resources,
                                HashMap<String, Object> inputMap, final ListOrderReciveHandler handler) {
        String page0 = inputMap.get("page").toString();
        String pageLimit0 = inputMap.get("pageLimit").toString();


        final String  page =""+page0;
        final String  pageLimit =""+pageLimit0;

        execute(
                "SC_APP_ACCOUNT_ORDER_LIST_BY_STATUS",
                new HashMap<String, Object>() {{
                    put("orderState","shipped");
                    put("page", page);
                    put("pageLimit", pageLimit);

                }},
                new CosmosHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                        try {

                            ArrayList<EntityInfo> orderlist = new ArrayList<EntityInfo>();
                            Collection<Map<String, Object>>  commodities0 = result.getList(0);

                            for (int i = 0; i < commodities0.toArray().length; i++) {
                                Map<String, Object> list0 = (Map<String, Object>) commodities0.toArray()[i];

                                EntityInfo oi = new EntityInfo();
                                oi.sid= ""+list0.get("id");
                                oi.state= ""+list0.get("state");
                                oi.stateName= ""+list0.get("stateName");
                                oi.totalFee= ""+list0.get("totalFee");
                                oi.cnt= ""+list0.get("cnt");
                                oi.orderNum= ""+list0.get("orderNum");
                                orderlist.add(oi);
                            }

                            Collection<Map<String, Object>>  commodities1 = result.getList(1);

                            for (int i = 0; i < commodities1.toArray().length; i++) {
                                EntityInfo e = new EntityInfo();
                                EntityInfo.InnerEntity gi = e.new InnerEntity();

                                Map<String, Object> list1 = (Map<String, Object>) commodities1.toArray()[i];

                                gi.innOrderId= ""+list1.get("orderId");
                                gi.innItemId= ""+list1.get("itemId");
                                gi.innSkuName= ""+list1.get("skuName");
                                gi.innPicUrl= ""+list1.get("picUrl");
                                gi.innNum= ""+list1.get("num");
                                gi.innPrice= ""+list1.get("price");
                                gi.innTotalFee= ""+list1.get("totalFee");

                                for (EntityInfo o : orderlist) {
                                    if (gi.innOrderId.equals(o.sid)) {
                                        o.list.add(gi);
                                        break;
                                    }
                                }

                            }

                            handler.onSuccees(orderlist);
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    protected void onFailure(int statusCode, Header[] headers,
                                             ErrorMessage errorMessage) {
                        super.onFailure(statusCode, headers, errorMessage);
                        handler.onError(errorMessage.getMessage());
                    }
                }

        );
    }


    /**
     * Moves one order to the "canceled" state through the state-change action, taking orderId from
     * inputMap, where it is required. The reply's "success" entry is forwarded as a string
     * whatever its value, so the caller decides what it means; a missing entry throws
     * NullPointerException inside the callback.
     */
    @Override
    public void listOrderCancel(Resources resources,
                                HashMap<String, Object> inputMap, final ListOrderCancelHandler handler) {
        String orderId0 = inputMap.get("orderId").toString();

        final String  orderId =""+orderId0;
        execute(
                "SC_ORD_STATE_CHANGE_BLOCK",
                new HashMap<String, Object>() {{
                    put("nextState","canceled");
                    put("orderId", orderId);
                }},
                new CosmosHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {

                        String res = ""+result.getObject().get("success").toString();

                        handler.onSuccees(res);
                    }
                    @Override
                    protected void onFailure(int statusCode, Header[] headers,
                                             ErrorMessage errorMessage) {
                        super.onFailure(statusCode, headers, errorMessage);
                        handler.onError(errorMessage.getMessage());
                    }
                }

        );
    }


    /**
     * Fetches tracking details for an order through the app interface configuration, without the
     * domain the other calls use, sending whatever action and orderId the caller put in inputMap.
     * Missing entries are not rejected: concatenation turns them into the text "null".
     */
    @Override
    public void listOrderTrack(Resources resources,
                               HashMap<String, Object> inputMap, final listOrderTrackHandler handler) {
    Object action0 = inputMap.get("action");
    Object orderId0 = inputMap.get("orderId");

    final String  action =""+action0;
    final String  orderId =""+orderId0;

        executeWithoutDomain(
                "config.app_interface",
                new HashMap<String, Object>() {{
                    put("action",action);
                    put("orderId", orderId);
                }},
                new CosmosHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {

                        HashMap<String,String> map= new HashMap<String,String>();
                        // expressService is turned into text and parsed again as JSON. From its
                        // "express" object, message and status are kept as strings.
                        String j = ""+result.getObject().get("expressService");

                        try {
                            JSONObject jo=new JSONObject(j);

                            String  message = ""+jo.getJSONObject("express").get("message");
                            String  status = ""+jo.getJSONObject("express").get("status");

                            // Both puts come after both reads, so the map holds both keys or
                            // neither. On a parse failure it stays empty, and onSuccees still
                            // receives it.
                            map.put("message", message);
                            map.put("status", status);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        handler.onSuccees(map);
                    }
                    @Override
                    protected void onFailure(int statusCode, Header[] headers,
                                             ErrorMessage errorMessage) {
                        super.onFailure(statusCode, headers, errorMessage);
                        handler.onError(errorMessage.getMessage());
                    }
                }

        );
    }

    /**
     * Sends no orderState, only page and pageLimit, which are required in inputMap. Otherwise it
     * matches listOrders in how order rows and line rows are combined and reported.
     */
    @Override
    public void alllist(Resources resources,
                        HashMap<String, Object> inputMap, final alllistHandler handler) {
        final String page = inputMap.get("page").toString();
        final String pageLimit = inputMap.get("pageLimit").toString();

        execute(
                "SC_APP_ACCOUNT_ORDER_LIST_BY_STATUS",
                new HashMap<String, Object>() {{
                    put("page", page);
                    put("pageLimit", pageLimit);

                }},
                new CosmosHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                        try {

                            ArrayList<EntityInfo> orderlist = new ArrayList<EntityInfo>();
                            Collection<Map<String, Object>>  commodities0 = result.getList(0);

                            for (int i = 0; i < commodities0.toArray().length; i++) {
                                Map<String, Object> list0 = (Map<String, Object>) commodities0.toArray()[i];

                                EntityInfo oi = new EntityInfo();
                                oi.sid= ""+list0.get("id");
                                oi.state= ""+list0.get("state");
                                oi.stateName= ""+list0.get("stateName");
                                oi.totalFee= ""+list0.get("totalFee");
                                oi.cnt= ""+list0.get("cnt");
                                oi.orderNum= ""+list0.get("orderNum");
                                orderlist.add(oi);
                            }

                            Collection<Map<String, Object>>  commodities1 = result.getList(1);

                            for (int i = 0; i < commodities1.toArray().length; i++) {
                                EntityInfo e = new EntityInfo();
                                EntityInfo.InnerEntity gi = e.new InnerEntity();

                                Map<String, Object> list1 = (Map<String, Object>) commodities1.toArray()[i];

                                gi.innOrderId= ""+list1.get("orderId");
                                gi.innItemId= ""+list1.get("itemId");
                                gi.innSkuName= ""+list1.get("skuName");
                                gi.innPicUrl= ""+list1.get("picUrl");
                                gi.innNum= ""+list1.get("num");
                                gi.innPrice= ""+list1.get("price");
                                gi.innTotalFee= ""+list1.get("totalFee");

                                for (EntityInfo o : orderlist) {
                                    if (gi.innOrderId.equals(o.sid)) {
                                        o.list.add(gi);
                                        break;
                                    }
                                }

                            }

                            handler.onSuccees(orderlist);
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    protected void onFailure(int statusCode, Header[] headers,
                                             ErrorMessage errorMessage) {
                        super.onFailure(statusCode, headers, errorMessage);
                        handler.onError(errorMessage.getMessage());
                    }
                }

        );
    }

    /**
     * General form of listOrderCancel: the caller picks nextState as well as orderId, and both are
     * required in inputMap. The reply's success entry is converted with toString and forwarded as
     * a string.
     */
    @Override
    public void signinOrder(Resources resources,
                            HashMap<String, Object> inputMap, final signinOrderHandler handler) {
        String nextState0 = inputMap.get("nextState").toString();
        String orderId0 = inputMap.get("orderId").toString();

        final String  nextState =""+nextState0;
        final String  orderId =""+orderId0;
        execute(
                "SC_ORD_STATE_CHANGE_BLOCK",
                new HashMap<String, Object>() {{
                    put("nextState",nextState);
                    put("orderId", orderId);
                }},
                new CosmosHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {

                        String res = ""+result.getObject().get("success").toString();

                        handler.onSuccees(res);
                    }
                    @Override
                    protected void onFailure(int statusCode, Header[] headers,
                                             ErrorMessage errorMessage) {
                        super.onFailure(statusCode, headers, errorMessage);
                        handler.onError(errorMessage.getMessage());
                    }
                }

        );
    }

}
