/*
 * Holds shared string constants, grouped into static nested classes by area (commodity, member,
 * home, account, delivery, payment, order, cart, address, district), plus a small order-type enum.
 * Upper-case values such as "SC_MOB_ORDER_LIST" serve as command identifiers, and lower-case
 * values such as "total" or "id" serve as field or key names. There is no state and no method, so
 * no call order matters. Many constants in different groups share one value, so code that compares
 * by value sees them as the same string.
 */
package com.lormenix.core.share.models.cosmos;

/**
 * Every String field here is a compile-time constant, so javac copies its literal into each class
 * that refers to it. Changing a value therefore needs those classes to be recompiled as well.
 */
public class CosmosConstants {
    
    /** 用户护照ID */
    public static final String COSMOS_PASSPORT_ID = "cosmosPassportId";
    
    /**
     * INFO and SUCCESS have the same values as Order.PLACED_INFO_COLUMN and
     * Order.PLACED_SUCCESS_COLUMN, so either pair can be used to read the same keys.
     */
    public static final String INFO = "info";
    public static final String SUCCESS = "success";
    public static final String BROADCAST = "CLOSED";
    public static final String DOMAIN = "scommerce";
    /**
     * "config" is also the text before the dot in every "config.app_interface" value below.
     */
    public static final String CONFIG_DOMAIN = "config";
    /**
     * A key name ("RMB"), not a command, even though it sits beside the domain names.
     */
    public static final String RMB_COLUMN = "RMB";

	/**
	 * Commodity commands. GET_COMMODITY_COMMAND_CART_ADD has the same value as
	 * Cart.ADD_TO_CART_COMMAND.
	 */
	public static final class Commodity {
		public static final String GET_COMMODITY_COMMAND = "SC_MOB_COMMODITY_INFO_GET";
		public static final String GET_COMMODITY_COMMAND_HOME = "SC_ADV_ADVERTISEMENT_LIST_BLOCK";
		public static final String GET_COMMODITY_COMMAND_CLASSFY = "HL_CAT_CATEGORY_LIST_BLOCK";
		public static final String GET_COMMODITY_COMMAND_INFO = "SC_CDT_ALL_SKU_LIST4NAME_BLOCK";
		public static final String GET_COMMODITY_COMMAND_CART_ADD = "SC_ORD_CART_ADD_ACTION";
		
	}

    public static final class Member {
        public static final String GET_MEMBER_INFO_COMMAND = "SC_MOB_MEMBER_INFO_GET";
    }

    public static final class Home {
        public static final String FOLLOW_COMMAND = "SC_MOB_FOLLOWEE_FOLLOW";
        public static final String LIST_FOLLOWEES_COMMAND = "SC_MOB_FOLLOWEE_LIST";
        /**
         * DEALER_ID is a key name mixed in with the command strings of this group.
         */
        public static final String DEALER_ID = "dealerId";

    }

    public static final class Account {
        public static final String GET_ACCOUNT_INFO_COMMAND = "SC_MOB_ACCOUNT_INFO_GET";
        public static final String GET_ACCOUNT_SUMMARY_COMMAND = "SC_MOB_ACCOUNT_SUMMARY_GET";
        public static final String LOGIN_COMMAND = "SC_SYS_LOGIN";
        /**
         * FORGETPWD_SENDCODE, REGISTER_SENDVERIFYCODE, UPDATE and Order.ORDER_TRACK all hold
         * "config.app_interface". A switch or equals check on the value cannot tell these four
         * apart.
         */
        public static final String FORGETPWD_SENDCODE = "config.app_interface";
        /**
         * Has the same value as REGISTER_CHECKVERIFYCODE, so the forgot-password and register
         * steps send an identical command string here.
         */
        public static final String FORGETPWD_CHECKVCODE = "MC_CHECK_VALIDATE_CODE_ACTION";
        public static final String FORGETPWD_CHECK_MOBILE = "SC_ACC_ACCOUNT_GETBYNAME_BLOCK";

        public static final String CHECK_LOGIN_COMMAND = "SC_CHECK_ISLOGIN";
        public static final String LIST_ORDERS_COMMAND = "SC_MOB_ORDER_LIST";
        public static final String LIST_FAVORITES_COMMAND = "SC_MOB_FAVORITES_LIST";
        public static final String LIST_VISITED_COMMAND = "SC_MOB_HISTORY_LIST";
        public static final String LIST_COUPONS_COMMAND = "SC_MOB_COUPON_LIST";
        public static final String LIST_ADDRESSES_COMMAND = "SC_MOB_ADDRESS_LIST";
        /**
         * Unlike the other commands in this group, this value is lower camel case ("sendSms"), and
         * VERIFICATION_CODE below is a key name, not a command.
         */
        public static final String SEND_VERIFICATION_COMMAND = "sendSms";
        public static final String VERIFICATION_CODE = "verificationCode";

        public static final String REGISTER_COMMAND = "SC_MOB_ACCOUNT_REGISTER";
        public static final String REGISTER_SENDVERIFYCODE = "config.app_interface";
        public static final String REGISTER_CHECKPHONE = "SC_ACC_ACCOUNT_VERIFY_ACTION";
        public static final String REGISTER_CHECKVERIFYCODE = "MC_CHECK_VALIDATE_CODE_ACTION";
        public static final String REGISTER_SAVEUSER = "SC_ACC_ACCOUNT_REGISTER_ACTION";
        /**
         * MODIFY_PWD and CHANGE_PWD hold different command strings, so they are not
         * interchangeable.
         */
        public static final String MODIFY_PWD = "SC_ACC_ACCOUNT_PASSWD_NEWSET";
        public static final String SC_SYS_LOGIN_SYNC = "SC_SYS_LOGIN_SYNC";
        public static final String MODIFY_NICKNAME = "MC_SYS_USER_PWD_CHANGE";
        public static final String CHANGE_PWD = "MC_SYS_USER_PWD_CHANGE";
        public static final String UPDATE = "config.app_interface";
    }

    /**
     * Key names for a delivery-mode record. The id, name, label and remark values match those in
     * PaymentTerms.
     */
    public static final class DeliveryMode {
        public static final String ID_COLUMN = "id";
        public static final String NAME_COLUMN = "name";
        public static final String LABEL_COLUMN = "label";
        public static final String REMARK_COLUMN = "remark";
    }

    public static final class PaymentTerms {
        public static final String ID_COLUMN = "id";
        public static final String NAME_COLUMN = "name";
        public static final String LABEL_COLUMN = "label";
        /**
         * Only PaymentTerms has the split keys; the other key names match DeliveryMode.
         */
        public static final String SPLIT_TYPE_COLUMN = "splitType";
        public static final String SPLIT_AMOUNT_COLUMN = "splitAmount";
        public static final String REMARK_COLUMN = "remark";
    }

    public static final class Order {
    	
    	
    	
        /**
         * Order-state names. name() returns the identifiers exactly as written, for example
         * "unpay", and valueOf is case-sensitive, so valueOf("UNPAY") throws
         * IllegalArgumentException. Ordinals run from 0 (unpay) to 3 (all); inserting a constant
         * shifts the ordinals after it.
         */
        public enum OrderType{
        	unpay,arranged,shipped,all
        	
        }
    	
        
        
        
        public static final String CART = "cart";
        public static final String SUBMIT = "submit";
        public static final String LIST_PAYMENT_TERMS_COMMAND = "SC_MOB_PAYMENT_TERM_LIST";
        public static final String LIST_DELIVERY_MODES_COMMAND = "SC_MOB_DLY_MODE_LIST";
        public static final String SAVE_PAYMENT_TERM_COMMAND = "SC_MOB_PAYMENT_SAVE";
        public static final String SAVE_DELIVERY_MODE_COMMAND = "SC_MOB_DELIVERY_SAVE";
        public static final String SAVE_ADDRESS_COMMAND = "SC_MOB_ADDRESS_SAVE_ACTION";
        /**
         * "order" is also the value of ORDER_COLUMN, Cart.GET_CART_COMMAND and Cart.ORDER_COLUMN.
         */
        public static final String GET_ORDER_COMMAND = "order";
        /**
         * SIGNIN_ORDER and CANCEL_ORDER are the same string, so the command value alone does not
         * show which of the two was meant.
         */
        public static final String SIGNIN_ORDER = "SC_ORD_STATE_CHANGE_BLOCK";
        public static final String CANCEL_ORDER= "SC_ORD_STATE_CHANGE_BLOCK";
        
        public static final String TITLE_COLUMN = "title";
        /**
         * TOTAL_COLUMN and ITEM_TOTAL_COLUMN are both "total", and AMOUNT_COLUMN and
         * ITEM_AMOUNT_COLUMN are both "amount". The ITEM_ prefix changes only the Java name, not
         * the key.
         */
        public static final String TOTAL_COLUMN = "total";
        public static final String SUPPLIER_COLUMN = "supplier";
        public static final String DEALER_COLUMN = "dealer";
        public static final String ITEMS_COLUMN = "items";
        public static final String FEE_ITEMS_COLUMN = "feeItems";
        public static final String PAYMENT_INSTRUCTIONS_COLUMN = "paymentInstructions";
        public static final String DELIVERY_INSTRUCTIONS_COLUMN = "deliveryInstructions";
        public static final String SHIPPING_FEE_COLUMN = "shippingFee";
        public static final String SHIPPING_ADDRESS_COLUMN = "shippingAddress";
        public static final String ORDER_COLUMN = "order";
        public static final String SKU_COLUMN = "sku";
        public static final String AMOUNT_COLUMN = "amount";
        public static final String ITEM_TOTAL_COLUMN = "total";
        public static final String ITEM_AMOUNT_COLUMN = "amount";
        /**
         * ITEM_CONTRACTED_TOTAL_COLUMN and CONTRACTED_TOTAL_COLUMN are both "contractedTotal".
         */
        public static final String ITEM_CONTRACTED_TOTAL_COLUMN = "contractedTotal";
        public static final String CONTRACTED_AMOUNT_COLUMN = "contractedAmount";
        public static final String CONTRACTED_TOTAL_COLUMN = "contractedTotal";
        public static final String ITEM_QUANTITY_COLUMN = "quantity";
        /**
         * "placedResult" names the key of the placement result. "success" and "info" are the keys
         * named by the two constants after it.
         */
        public static final String PLACED_COLUMN = "placedResult";
        public static final String PLACED_SUCCESS_COLUMN = "success";
        public static final String PLACED_INFO_COLUMN = "info";
        
        /**
         * Supplier and dealer keys share the same four values (id, name, remark, code), as do
         * ITEM_ID_COLUMN and ORDER_ID_COLUMN ("id").
         */
        public static final String SUPPLIER_ID_COLUMN = "id";
        public static final String SUPPLIER_Name_COLUMN = "name";
        public static final String SUPPLIER_REMARK_COLUMN = "remark";
        public static final String SUPPLIER_CODE_COLUMN = "code";

        public static final String DEALER_ID_COLUMN = "id";
        public static final String DEALER_NAME_COLUMN = "name";
        public static final String DEALER_REMARK_COLUMN = "remark";
        public static final String DEALER_CODE_COLUMN = "code";

        /**
         * A key name ("ordItemIds") for a set of order-item identifiers, unlike the command
         * strings around it.
         */
        public static final String ORDER_ITEM_IDS = "ordItemIds";
        public static final String ORDER_TRACK="config.app_interface";
        
        /**
         * ALL_LIST has the same value as SC_APP_ACCOUNT_ORDER_LIST_BY_STATUS.
         */
        public static final String SC_APP_ACCOUNT_ORDER_LIST_BY_STATUS="SC_APP_ACCOUNT_ORDER_LIST_BY_STATUS";
        public static final String ALL_LIST="SC_APP_ACCOUNT_ORDER_LIST_BY_STATUS";
        public static final String ITEM_ID_COLUMN = "id";
        public static final String ORDER_ID_COLUMN = "id";
       
        /**
         * "masterTerms" and "terms" are separate key names for the payment and delivery sides.
         */
        public static final String PAYMENT_MASTER_TERMS_COLUMN ="masterTerms";
        public static final String DELIVERY_TERMS_COLUMN="terms";
    }
    
    
    /**
     * Cart repeats most of Order's key names with identical values, for example TOTAL_COLUMN
     * "total" and SKU_COLUMN "sku". A key taken from either class matches the same field.
     */
    public static final class Cart {
    	
    	 /**
    	  * GET_CART_COMMAND is "order", the same value as Order.GET_ORDER_COMMAND.
    	  */
    	 public static final String GET_CART_COMMAND = "order";
         public static final String ADD_TO_CART_COMMAND = "SC_ORD_CART_ADD_ACTION";
         
         public static final String ORDER_COLUMN = "order";
         public static final String ITEM_TOTAL_COLUMN = "total";
         public static final String CONTRACTED_TOTAL_COLUMN = "contractedTotal";
         public static final String ITEM_CONTRACTED_TOTAL_COLUMN = "contractedTotal";
         public static final String ITEMS_COLUMN = "items";
         public static final String ITEM_AMOUNT_COLUMN = "amount";
         public static final String ITEM_QUANTITY_COLUMN = "quantity";
         public static final String CONTRACTED_AMOUNT_COLUMN = "contractedAmount";
         public static final String TOTAL_COLUMN = "total";
         public static final String SKU_COLUMN = "sku";
         public static final String TITLE_COLUMN = "title";
         public static final String AMOUNT_COLUMN = "amount";
         public static final String SUPPLIER_COLUMN = "supplier";
         
         public static final String SUPPLIER_ID_COLUMN = "id";
         public static final String SUPPLIER_Name_COLUMN = "name";
         public static final String SUPPLIER_REMARK_COLUMN = "remark";
         public static final String SUPPLIER_CODE_COLUMN = "code";
         
         public static final String DEALER_COLUMN = "dealer";
         public static final String DEALER_ID_COLUMN = "id";
         public static final String DEALER_NAME_COLUMN = "name";
         public static final String DEALER_REMARK_COLUMN = "remark";
         public static final String DEALER_CODE_COLUMN = "code";
        public static final String SHIPPING_FEE_COLUMN = "shippingFee";
        public static final String FEE_ITEMS_COLUMN = "feeItems";
       
         /**
          * Each of these constants is named after its own value, so the name and the string stay
          * in step.
          */
         public static final String  SC_PAY_PAY_ACTION = "SC_PAY_PAY_ACTION";
         public static final String  SC_ORD_CART_UPDATE_ACTION = "SC_ORD_CART_UPDATE_ACTION";
         public static final String  SC_ORD_CART_DELETE_ACTION = "SC_ORD_CART_DELETE_ACTION";
         public static final String  SC_ORD_PAYMENT_SAVE_ACTION = "SC_ORD_PAYMENT_SAVE_ACTION";
         public static final String  MC_ORD_ORDER_PRE_SUBMIT = "MC_ORD_ORDER_PRE_SUBMIT";
         public static final String  SC_ORD_BUYABLE_CHECK = "SC_ORD_BUYABLE_CHECK";

    }
    
    /**
     * Key names for an address record, followed by four address command strings.
     */
    public static final class Address {
        
        public static final String ID_COLUMN = "id";
        public static final String STREET_COLUMN = "street";
        public static final String CITY_COLUMN = "city";
        public static final String PROVINCE_COLUMN = "province";
        public static final String DISTRICT_COLUMN = "district";
        public static final String POST_CODE_COLUMN = "postCode";
        public static final String FAX_COLUMN = "fax";
        public static final String FIRST_NAME_COLUMN = "firstName";
        public static final String EMAIL_COLUMN = "email";
        public static final String PHONE_COLUMN = "phone";
        public static final String MOBILE_COLUMN = "mobile";
        public static final String DISTRICT_ID_COLUMN = "districtId";
        
        /**
         * QUERY_DISTRICT has the same value as District.ADDRESS_DETAILS, and DELETE_DISTRICT has
         * the same value as District.DELETE_ADDRESS.
         */
        public static final String QUERY_DISTRICT= "SC_ADR_ADDRESS_GET_SHORT_BLOCK";
        public static final String SAVE_DISTRICT= "SC_ADR_ADDRESS_SAVE_ACTION";
        public static final String DELETE_DISTRICT= "SC_ADR_ADDRESS_DELETE_ACTION";
        public static final String SET_DEFAULT_ADDRESS= "SC_ADR_ADDRESS_SAVE_DEFAULT_ACTION";
        

    }

    public static final class District {

        /**
         * LIST_DISTRICTS_COMMAND ("SC_MOB_...") and DISTRICT_BLOCK ("SC_DIS_...") are different
         * strings, so switching between them changes the command that is sent.
         */
        public static final String LIST_DISTRICTS_COMMAND = "SC_MOB_DISTRICT_LIST_BLOCK";
        public static final String ADDRESS_LIST ="SC_ADR_ADDRESS_LIST_BLOCK";
        public static final String ADDRESS_DETAILS = "SC_ADR_ADDRESS_GET_SHORT_BLOCK";
        
        public static final String DELETE_ADDRESS = "SC_ADR_ADDRESS_DELETE_ACTION";
        /**
         * A key name ("districtCode"); Address.DISTRICT_ID_COLUMN ("districtId") is a different
         * key.
         */
        public static final String DISTRICT_CODE = "districtCode";
        public static final String DISTRICT_BLOCK = "SC_DIS_DISTRICT_LIST_BLOCK";

    }

}
