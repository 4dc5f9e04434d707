/*
 * Hands out one shared instance of each model interface, such as Account, Cart or Order, plus
 * payment objects built from order data. getFactory returns a single factory created lazily
 * through a holder class, whose initialisation also registers the AliPay payment class. Each
 * getter builds its model on first use through buildModel, which reads an implementation class
 * name from preferences or falls back to a default. The result is cached in a field for later
 * calls. buildPay picks a Pay class by payment term name and constructs it with the whole order
 * map.
 */
package com.lormenix.core.share.models;

import android.content.Context;

import com.lormenix.core.share.models.payment.Pay;
import com.lormenix.core.share.models.payment.PayConfig;
import com.lormenix.core.share.models.payment.cosmos.alipay.CosmosAlipay;
import com.rl.tools.PreferenceUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class SmartShareFactory {

    /**
     * Maps a payment term name to its Pay class. It is filled only when the holder class
     * initialises, on the first getFactory call.
     */
    private static final Map<String, PayConfig> PAY_CONFIG_MAP = new HashMap<String, PayConfig>();

    private SmartShare smartShare = null;
    private District district = null;
    private Account account = null;
    private Member member = null;
    private Commodity commodity = null;
    private Cart cart = null;
    private AddressEdit addressEdit = null;
    private Order order = null;

    /**
     * Initialisation-on-demand holder: the JVM runs its static block once, on first access to
     * INSTANCE, so the factory and the payment map entry are created lazily.
     */
    private static final class SmartShareFactoryHolder {

        private static final SmartShareFactory INSTANCE;

        static {
            INSTANCE = buildFactory();
        }

        private static SmartShareFactory buildFactory() {
            SmartShareFactory smartShareFactory = new SmartShareFactory();
            PayConfig payConfig = new PayConfig();
            payConfig.setClazz(CosmosAlipay.class);
            PAY_CONFIG_MAP.put("AliPay", payConfig);
            return smartShareFactory;
        }
    }

    private SmartShareFactory() {
    }

    public static SmartShareFactory getFactory() {
        return SmartShareFactoryHolder.INSTANCE;
    }

    /**
     * The Context from the first call is the one passed to the model's constructor, and later
     * Contexts are ignored. A null result from buildModel leaves the field null, so the next call
     * tries again.
     */
    public SmartShare getSmartShare(Context mContext) {
        if (smartShare == null) {
            smartShare = buildModel("smartShare",
                    "com.lormenix.core.share.models.cosmos.CosmosSmartShareImpl", mContext);
        }
        return smartShare;
    }

    public District getDistrict(Context mContext) {
        if (district == null) {
            district = buildModel("district",
                    "com.lormenix.core.share.models.cosmos.CosmosDistrictImpl", mContext);
        }
        return district;
    }

    public Account getAccount(Context mContext) {
        if (account == null) {
            account = buildModel("account",
                    "com.lormenix.core.share.models.cosmos.CosmosAccountImpl", mContext);
        }
        return account;
    }

    public Member getMember(Context mContext) {
        if (member == null) {
            member = buildModel("member",
                    "com.lormenix.core.share.models.cosmos.CosmosMemberImpl", mContext);
        }
        return member;
    }

    public Commodity getCommodity(Context mContext) {
        if (commodity == null) {
            commodity = buildModel("commodity",
                    "com.lormenix.core.share.models.cosmos.CosmosCommodityImpl", mContext);
        }
        return commodity;
    }

    public Cart getCart(Context mContext) {
        if (cart == null) {
            cart = buildModel("cart",
                    "com.lormenix.core.share.models.cosmos.CosmosCartImpl", mContext);
        }
        return cart;
    }

    public AddressEdit getAddressEdit(Context mContext) {
        if (addressEdit == null) {
            // The preference key here is "adddress" as written; a stored override must use that
            // exact key.
            addressEdit = buildModel("adddress",
                    "com.lormenix.core.share.models.cosmos.CosmosAddressEditImpl", mContext);
        }
        return addressEdit;
    }

    public Order getOrder(Context mContext) {
        if (order == null) {
            order = buildModel("order",
                    "com.lormenix.core.share.models.cosmos.CosmosOrderImpl", mContext);
        }
        return order;
    }

    public Pay buildPay(Map<String, Object> orderPaySO) {
        Pay pay = null;
        // Throws ClassCastException if paymentTerms holds something that is not a Map; only the
        // reflective steps below are caught.
        Map<String, Object> masterPaymentTerm = (Map<String, Object>) orderPaySO.get("paymentTerms");
        if (masterPaymentTerm != null) {
            // Concatenating with an empty string turns a missing name into the text "null", which
            // matches no entry, so null is returned. A name of AliPay resolves to CosmosAlipay.
            String name = masterPaymentTerm.get("name") + "";
            PayConfig payConfig = PAY_CONFIG_MAP.get(name);
            if (payConfig != null) {
                Class<? extends Pay> clazz = payConfig.getClazz();
                try {
                    // The Pay class needs a public constructor declared with exactly a Map
                    // parameter. It receives the whole order map, not just the payment term.
                    Constructor<? extends Pay> clazzConstructor = clazz.getConstructor(Map.class);
                    pay = clazzConstructor.newInstance(orderPaySO);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return pay;
    }

    private <T> T buildModel(String key, String defautModelClazz, Context mContext) {
        // A class name stored under key takes precedence over defautModelClazz.
        String className = PreferenceUtils.getStringPreference(key, defautModelClazz, mContext);
        T model = null;
        try {
            // The cast is unchecked. If the loaded class does not implement the expected
            // interface, the ClassCastException surfaces in the calling getter, outside this try
            // block.
            Class<T> clazz = (Class<T>) Class.forName(className);
            Constructor<T> contructor = clazz.getConstructor(Context.class);
            model = contructor.newInstance(mContext);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return model;
    }
}
