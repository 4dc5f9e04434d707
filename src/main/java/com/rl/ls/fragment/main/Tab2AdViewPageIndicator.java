/*
 * An auto-scrolling banner that loads the "app_banner1" advertisements through the Commodity
 * service and shows one inflated page per ad. getAd builds the page views and replaces the adapter
 * on success. A tap on a page opens either a web page or a goods detail screen, depending on the
 * ad's entityName. onDestroy stops image loading and auto-scroll; it is not a View lifecycle
 * method, so it runs only when called explicitly.
 */
package com.rl.ls.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lormenix.core.share.models.Commodity;
import com.lormenix.core.share.models.SmartShareFactory;
import com.lormenix.cosmos.core.client.constants.Constants;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.shop.WebFragment;
import com.rl.ls.view.ViewPageIndicator;
import com.rl.model.Advertisement;
import com.rl.ui.adpter.ViewPagerAdpter;
import com.rl.ui.home.GoodsInfoAct;

import java.util.ArrayList;

public class Tab2AdViewPageIndicator extends ViewPageIndicator {


    SmartShareFactory FACTORY = SmartShareFactory.getFactory();
    /**
     * Field initializers run after super(context, attrs), so getContext() is already set here.
     */
    private ImageLoaderHm<View> mImageLoaderHm=new ImageLoaderHm<>(getContext(), 750);

    public Tab2AdViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoScroll(true);
    }

    public void getAd() {
        final Commodity commodity = FACTORY.getCommodity(getContext());
        // Pages are built only in onSuccees(Object). The error and other callbacks are empty, so a
        // failure leaves the current pages in place.
        commodity.getHomeTopInfo(getResources(), "app_banner1", new Commodity.CommodityGetHandler() {

            @Override
            public void onSuccees(Object o) {
                ArrayList<Advertisement> datas = new ArrayList<Advertisement>();
                ArrayList<Advertisement> datasTop = (ArrayList<Advertisement>) o;


                ArrayList<View> imageList = new ArrayList<View>();

                LayoutInflater inflater = LayoutInflater.from(getContext());
                for (int i = 0; i < datasTop.size(); i++) {
                    View layout = inflater.inflate(
                            R.layout.list_item_pic_view, null);
                    ImageView mImg = (ImageView) layout.findViewById(R.id.page);

                    String url =  datasTop.get(i).imagPath;
                    // Relative paths are prefixed with the server base from Constants.server and a
                    // slash. For example, "img/a.png" becomes base plus "/img/a.png". A null path
                    // skips loading but still adds the page.
                    if (url != null && ! url.startsWith("http")){
                        url = Constants.server("http://203.0.113.19:88") + "/" + url;
                    }
                    if (url != null) {
                        mImageLoaderHm.DisplayImage(url, mImg, false);
                    }

                    // The ad is stored in the view tag so the shared click handler can read it
                    // back.
                    layout.setTag(datasTop.get(i));
                    layout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Advertisement a = (Advertisement) v.getTag();
                            // For an entityName like "scheme=web&data=page", the text after
                            // "data=" ("page") becomes the url extra for WebFragment in
                            // StubActivity. A web scheme without "data=" does nothing. Every other
                            // ad opens GoodsInfoAct with its commodityEntityName and sku.
                            if (a.entityName != null && a.entityName.startsWith("scheme=web")) {
                                int index = a.entityName.indexOf("data=");
                                if (index != -1) {
                                    try {
                                        String url = a.entityName.substring(index + "data=".length());
                                        Intent i = new Intent(getContext(), StubActivity.class);
                                        i.putExtra("fragment", WebFragment.class.getName());
                                        i.putExtra("url", url);
                                        getContext().startActivity(i);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            } else {

                                Intent i = new Intent();
                                i.setClass(getContext(), GoodsInfoAct.class);
                                i.putExtra("commodityEntityName", a.commodityEntityName);
                                i.putExtra("sku", a.sku);
                                getContext().startActivity(i);
                            }
                        }
                    });

                    imageList.add(layout);
                }
                ViewPagerAdpter mViewPagerAdpterAd = new ViewPagerAdpter(imageList,
                        getContext());

                // A new adapter replaces the old one on each successful call, so repeated getAd
                // calls do not stack pages.
                setAdapter(mViewPagerAdpterAd);

            }

            @Override
            public void onSuccees(Object o, Object o1) {

            }

            @Override
            public void onError(String s) {

            }


            @Override
            public void onGet(Commodity.Bean bean) {
            }

            @Override
            public void onLoginOut(Object o) {

            }
        });
    }


    public void onDestroy() {
        try {
            // Any exception from stopping the loader or the scroll is printed and swallowed.
            if (mImageLoaderHm != null) {
                mImageLoaderHm.stop();
            }
            stopScroll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
