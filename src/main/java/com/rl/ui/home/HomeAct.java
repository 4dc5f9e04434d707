/*
 * Home screen that shows an auto-advancing banner of advertisements above a list of goods, with
 * buttons that open search and categories. Four requests made through the Commodity factory fill
 * the screen: one builds the banner pages, and three append goods to one shared list adapter.
 * Banner auto-scroll runs on a Handler that uses message 0, rescheduled every 2000 ms. Touches,
 * pager drags, pause and destroy cancel it, while resume, the pager going idle and banner rebuilds
 * restart it. Pull-to-refresh repeats the banner and list requests after clearing the list, and
 * the getHomeListAllNew callback ends the refresh indicator.
 */
package com.rl.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lormenix.core.share.models.Commodity;
import com.lormenix.cosmos.core.client.constants.Constants;
import com.rl.R;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.model.Advertisement;
import com.rl.model.Goods;
import com.rl.ui.abs.AbsNetFragmentAct;
import com.rl.ui.adpter.NewTodayAdapter;
import com.rl.ui.adpter.ViewPagerAdpter;
import com.rl.views.RlPageIndicatorView;
import com.rl.views.RlRefreshList;

import java.util.ArrayList;

public class HomeAct extends AbsNetFragmentAct implements Handler.Callback, RlRefreshList.IRefreshListViewListener, View.OnClickListener {

    private RlRefreshList mListView;
    private NewTodayAdapter mNewTodayAdapter;
    private ViewPager mViewPager;
    private RlPageIndicatorView mPageIndicatorView;
    private ViewPagerAdpter mViewPagerAdpter;
    /**
     * Image loader shared by the banner pages and the goods adapter; it is stopped in onDestroy.
     */
    private ImageLoaderHm<View> mImageLoaderHm;
    /**
     * Bound to the thread that constructs the activity and routed to handleMessage. Message 0 is
     * the only one sent, so removeMessages(0) cancels any pending banner tick.
     */
    private Handler mHandler = new Handler(this);

    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = true;
        android.support.v4.view.PagerAdapter adpter = mViewPager.getAdapter();
        if (adpter != null && adpter.getCount() >= 2) {

            int count = adpter.getCount();
            int curr = mViewPager.getCurrentItem();
            int next = curr + 1;

            // Wraps past the last page. With 3 pages and current item 2, next becomes 3, which
            // equals count, so it resets to 0.
            if (next == count) {
                next = 0;
            }
            mViewPager.setCurrentItem(next, true);

            // Chains the next tick 2000 ms later, so the cycle keeps running for as long as there
            // are at least two pages.
            nextScroll();
            ret = false;
        }
        return ret;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_home;
    }

    /**
     * The header is inflated with a null parent and then added to the list, which is why
     * InflateParams is suppressed. Because the banner is a list header view, it scrolls together
     * with the goods list.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void initView() {

        LayoutInflater inflater = getLayoutInflater();
        View layoutHead = inflater.inflate(R.layout.home_head, null);


        mViewPager = (ViewPager) layoutHead.findViewById(R.id.viewPager);
        mPageIndicatorView = (RlPageIndicatorView) layoutHead.findViewById(R.id.pageIndicatorView);

        mListView = (RlRefreshList) findViewById(R.id.listNewToday);
        mListView.addHeaderView(layoutHead);

        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.classfy).setOnClickListener(this);

        // Pauses auto-scroll while a finger is down or moving on the banner, and restarts the 2000
        // ms countdown on any other action such as up or cancel. Returning false leaves the touch
        // to the pager, so swiping still works.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                if (arg1.getAction() == MotionEvent.ACTION_DOWN
                        || arg1.getAction() == MotionEvent.ACTION_MOVE) {
                    stopScroll();

                } else {
                    nextScroll();
                }
                return false;
            }
        });
    }

    /**
     * Starts the four home requests. The progress indicator shown here is closed by whichever
     * banner callback fires; the three goods requests never touch it.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

        mImageLoaderHm = new ImageLoaderHm<View>(this, 750);

        showProgress();
        Commodity commodity = FACTORY.getCommodity(this);
        commodity.getHomeTopInfo(getResources(), "app_banner", new Commodity.CommodityGetHandler() {

            @Override
            public void onSuccees(Object newdata, Object extra) {
                closeProgress();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccees(Object newdata) {

                // The freshly allocated list is replaced at once by the cast result. newdata must
                // be an ArrayList of Advertisement, or the cast throws ClassCastException.
                ArrayList<Advertisement> datasTop = new ArrayList<Advertisement>();
                datasTop = (ArrayList<Advertisement>) newdata;

                ArrayList<View> imageIdListOne = new ArrayList<View>();
                LayoutInflater inflater = getLayoutInflater();
                for (int i = 0; i < datasTop.size(); i++) {

                    View layout1 = inflater.inflate(
                            R.layout.list_item_home_page, null);
                    ImageView mImg = (ImageView) layout1
                            .findViewById(R.id.page);

                    String url = datasTop.get(i).imagPath;
                    // Relative image paths get the server base from Constants.server plus a slash;
                    // anything starting with http, including https, is used as is. For example,
                    // the path img/a.jpg becomes base/img/a.jpg.
                    if (url != null && !url.startsWith("http")) {
                        url = Constants.server("http://203.0.113.19:88") + "/" + url;
                    }

                    // When DisplayImage returns false, the static pic_bg placeholder is shown
                    // instead. A null path leaves the ImageView untouched.
                    if (url != null
                            && !mImageLoaderHm
                            .DisplayImage(url, mImg, false)) {
                        mImg.setImageResource(R.drawable.pic_bg);
                    }

                    // The Advertisement is stored as the view's tag, so the click listener can
                    // read back which banner was tapped without capturing the loop index.
                    layout1.setTag(datasTop.get(i));
                    layout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Advertisement p = (Advertisement) v.getTag();

                            // Opens GoodsInfoAct for the tapped banner, passing its
                            // commodityEntityName and sku as extras.
                            Intent i = new Intent();
                            i.setClass(HomeAct.this, GoodsInfoAct.class);
                            i.putExtra("commodityEntityName", p.commodityEntityName);
                            i.putExtra("sku", p.sku);
                            startActivity(i);
                        }
                    });

                    imageIdListOne.add(layout1);
                }

                // The indicator dots are sized to the page count before the adapter is set. Each
                // success replaces the adapter and the page listener rather than adding pages to
                // them.
                mPageIndicatorView.setCount(imageIdListOne.size());
                mViewPagerAdpter = new ViewPagerAdpter(imageIdListOne, HomeAct.this);
                mViewPager.setAdapter(mViewPagerAdpter);
                mViewPager.setOnPageChangeListener(new MyOnPageChangeListenerOne());
                // Restarts auto-scroll for the new pages; handleMessage itself ignores banners
                // with fewer than two pages.
                nextScroll();

                closeProgress();
            }

            @Override
            public void onLoginOut(Object newdata) {
                closeProgress();
            }

            @Override
            public void onGet(Commodity.Bean data) {
                closeProgress();
            }

            @Override
            public void onError(String error) {
                closeProgress();
            }
        });


        // Today's new goods are appended, not set, because this request and the two that follow
        // all feed the same adapter. Failures and the other callbacks are ignored, so the list
        // keeps whatever did arrive.
        commodity.getHomeListTodayNew(getResources(), new Commodity.CommodityGetHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccees(Object newdata) {
                ArrayList<Goods> datas = new ArrayList<Goods>();
                datas = (ArrayList<Goods>) newdata;

                mNewTodayAdapter.addData(datas);
            }

            @Override
            public void onSuccees(Object newdata, Object extra) {

            }

            @Override
            public void onLoginOut(Object newdata) {

            }

            @Override
            public void onGet(Commodity.Bean data) {

            }

            @Override
            public void onError(String error) {

            }

        });

        // Second feed into the same adapter, with the same append-only handling as the request
        // above.
        commodity.getHomeListChapeNew(getResources(), new Commodity.CommodityGetHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccees(Object newdata) {
                ArrayList<Goods> datas = new ArrayList<Goods>();
                datas = (ArrayList<Goods>) newdata;

                mNewTodayAdapter.addData(datas);
            }

            @Override
            public void onSuccees(Object newdata, Object extra) {

            }

            @Override
            public void onLoginOut(Object newdata) {

            }

            @Override
            public void onGet(Commodity.Bean data) {

            }

            @Override
            public void onError(String error) {

            }

        });

        // Third feed into the same adapter; its results are added after whatever is already there.
        commodity.getHomeListAllNew(getResources(), new Commodity.CommodityGetHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccees(Object newdata) {
                ArrayList<Goods> datas = new ArrayList<Goods>();
                datas = (ArrayList<Goods>) newdata;

                mNewTodayAdapter.addData(datas);
            }

            @Override
            public void onSuccees(Object newdata, Object extra) {

            }

            @Override
            public void onLoginOut(Object newdata) {

            }

            @Override
            public void onGet(Commodity.Bean data) {

            }

            @Override
            public void onError(String error) {

            }

        });

        // The adapter also serves as the item click handler, and the list reports pull-to-refresh
        // to onRefresh.
        mNewTodayAdapter = new NewTodayAdapter(this, mImageLoaderHm);
        mListView.setAdapter(mNewTodayAdapter);
        mListView.setOnItemClickListener(mNewTodayAdapter);
        mListView.setRefreshListListener(this);
    }

    /**
     * Clears any pending tick before posting a new one. Repeated calls from touch up, page idle,
     * resume or a rebuild therefore never stack more than one tick, and each call restarts the
     * full 2000 ms wait.
     */
    private void nextScroll() {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Cancels the pending tick; the cycle resumes only through nextScroll.
     */
    private void stopScroll() {
        mHandler.removeMessages(0);
    }

    /**
     * Stops the image loader and the banner timer before the base teardown, so no delayed tick
     * reaches the pager after destruction.
     */
    @Override
    protected void onDestroy() {

        if (mImageLoaderHm != null) {
            mImageLoaderHm.stop();
        }

        stopScroll();
        super.onDestroy();
    }

    /**
     * Auto-scroll runs only while the activity is in the foreground: resume restarts it and
     * onPause cancels it.
     */
    @Override
    protected void onResume() {
        nextScroll();
        super.onResume();
    }

    @Override
    protected void onPause() {
        stopScroll();
        super.onPause();
    }

    /**
     * Reruns all the home requests for pull-to-refresh. The banner handling matches init, except
     * that no progress indicator is involved, so its other callbacks are empty.
     */
    @Override
    public void onRefresh() {
        Commodity commodity = FACTORY.getCommodity(this);
        commodity.getHomeTopInfo(getResources(), "app_banner", new Commodity.CommodityGetHandler() {

            @Override
            public void onSuccees(Object newdata, Object extra) {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccees(Object newdata) {

                ArrayList<Advertisement> datasTop = new ArrayList<Advertisement>();
                datasTop = (ArrayList<Advertisement>) newdata;

                ArrayList<View> imageIdListOne = new ArrayList<View>();
                LayoutInflater inflater = getLayoutInflater();
                for (int i = 0; i < datasTop.size(); i++) {

                    View layout1 = inflater.inflate(
                            R.layout.list_item_home_page, null);
                    ImageView mImg = (ImageView) layout1
                            .findViewById(R.id.page);

                    String url = datasTop.get(i).imagPath;
                    if (url != null && !url.startsWith("http")) {
                        url = Constants.server("http://203.0.113.19:88") + "/" + url;
                    }

                    if (url != null
                            && !mImageLoaderHm
                            .DisplayImage(url, mImg, false)) {
                        mImg.setImageResource(R.drawable.pic_bg);
                    }

                    layout1.setTag(datasTop.get(i));
                    layout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Advertisement p = (Advertisement) v.getTag();

                            Intent i = new Intent();
                            i.setClass(HomeAct.this, GoodsInfoAct.class);
                            i.putExtra("commodityEntityName", p.commodityEntityName);
                            i.putExtra("sku", p.sku);
                            startActivity(i);
                        }
                    });

                    imageIdListOne.add(layout1);
                }

                mPageIndicatorView.setCount(imageIdListOne.size());
                mViewPagerAdpter = new ViewPagerAdpter(imageIdListOne, HomeAct.this);
                mViewPager.setAdapter(mViewPagerAdpter);
                mViewPager.setOnPageChangeListener(new MyOnPageChangeListenerOne());
                nextScroll();

            }

            @Override
            public void onLoginOut(Object newdata) {

            }

            @Override
            public void onGet(Commodity.Bean data) {

            }

            @Override
            public void onError(String error) {

            }
        });

        // The goods list is emptied before the three requests, so their appended results replace
        // the old content instead of duplicating it.
        mNewTodayAdapter.clear();
        commodity.getHomeListTodayNew(getResources(), new Commodity.CommodityGetHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccees(Object newdata) {
                ArrayList<Goods> datas = new ArrayList<Goods>();
                datas = (ArrayList<Goods>) newdata;

                mNewTodayAdapter.addData(datas);
            }

            @Override
            public void onSuccees(Object newdata, Object extra) {

            }

            @Override
            public void onLoginOut(Object newdata) {

            }

            @Override
            public void onGet(Commodity.Bean data) {

            }

            @Override
            public void onError(String error) {

            }

        });

        commodity.getHomeListChapeNew(getResources(), new Commodity.CommodityGetHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccees(Object newdata) {
                ArrayList<Goods> datas = new ArrayList<Goods>();
                datas = (ArrayList<Goods>) newdata;

                mNewTodayAdapter.addData(datas);
            }

            @Override
            public void onSuccees(Object newdata, Object extra) {

            }

            @Override
            public void onLoginOut(Object newdata) {

            }

            @Override
            public void onGet(Commodity.Bean data) {

            }

            @Override
            public void onError(String error) {

            }

        });

        commodity.getHomeListAllNew(getResources(), new Commodity.CommodityGetHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccees(Object newdata) {
                // Only this request reports the refresh outcome, so the indicator finishes when
                // the all-new goods arrive, whatever the state of the other two requests.
                mListView.refreshOk();
                ArrayList<Goods> datas = new ArrayList<Goods>();
                datas = (ArrayList<Goods>) newdata;

                mNewTodayAdapter.addData(datas);


                // Waits 500 ms on a background thread, then calls stopRefresh on the UI thread in
                // onPostExecute. This keeps the success state visible briefly without blocking the
                // UI.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mListView.stopRefresh();
                    }
                }.execute();
            }

            @Override
            public void onSuccees(Object newdata, Object extra) {

            }

            @Override
            public void onLoginOut(Object newdata) {

            }

            @Override
            public void onGet(Commodity.Bean data) {

            }

            @Override
            public void onError(String error) {
                // On failure the list shows its fail state, and the same 500 ms delay then closes
                // the refresh. The list, cleared earlier, is filled only by whatever the other two
                // requests return.
                mListView.refreshFail();

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mListView.stopRefresh();
                    }
                }.execute();
            }

        });
    }

    /**
     * Keeps the indicator dots in line with the selected page and ties auto-scroll to the pager's
     * scroll state.
     */
    public class MyOnPageChangeListenerOne implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            mPageIndicatorView.setPosition(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            Log.i("pagerstate", "" + arg0);
            // State 0 is ViewPager.SCROLL_STATE_IDLE, so the countdown restarts once the pager
            // settles. Dragging or settling cancels it, so the timer never moves the page in the
            // middle of a swipe.
            if (arg0 == 0) {
                nextScroll();
            } else {
                stopScroll();
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search) {
            Intent i = new Intent(this, SearchAct.class);
            startActivity(i);
        } else if (v.getId() == R.id.classfy) {
            Intent i = new Intent(this, ClassfyAct.class);
            startActivity(i);
        }
    }

}
