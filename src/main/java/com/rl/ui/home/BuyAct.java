/*
 * Shows a purchase panel with a product image and a quantity counter. Tapping the background or
 * the close button finishes the screen, confirming opens TallyOrderAct, and minus/add change the
 * count shown in number. The image loader is created in init and stopped in onDestroy before the
 * superclass's onDestroy runs.
 */
package com.rl.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.R;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ui.abs.AbsNetFragmentAct;
import com.rl.ui.shopping.TallyOrderAct;

public class BuyAct extends AbsNetFragmentAct implements View.OnClickListener{

    private ImageLoaderHm<View> mImageLoaderHm;
    private ImageView head;
    private TextView number;
    /**
     * The quantity shown in number starts at 1 and has no bounds, so repeated minus taps take it
     * to 0 and below.
     */
    int num = 1;

    @Override
    protected int getContentView(){
        return R.layout.activity_buy;
    }

    @Override
    protected void initView(){
        head = (ImageView) findViewById(R.id.head);
        number = (TextView) findViewById(R.id.number);
        findViewById(R.id.buyBg).setOnClickListener(this);
        findViewById(R.id.closeBuy).setOnClickListener(this);
        findViewById(R.id.ensureBuy).setOnClickListener(this);
        findViewById(R.id.minus).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
    }

    @Override
    protected void init(Bundle savedInstanceState){
        mImageLoaderHm = new ImageLoaderHm<View>(this, 750);
        String url = "http://gi4.md.alicdn.com/bao/uploaded/i4/TB1vgebHFXXXXXUXFXXXXXXXXXX_!!0-item_pic.jpg_430x430q90.jpg";
        // Falls back to the pic_bg placeholder when DisplayImage returns false.
        if(!mImageLoaderHm.DisplayImage(url, head, false)){
            head.setImageResource(R.drawable.pic_bg);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.buyBg){
            finish();
        }else if(view.getId() == R.id.closeBuy){
            finish();
        }else if(view.getId() == R.id.ensureBuy){
            // The chosen num is not added to the intent, so TallyOrderAct starts without the
            // quantity.
            Intent intent = new Intent(this, TallyOrderAct.class);
            startActivity(intent);
        }else if(view.getId() == R.id.minus){
            num--;
            number.setText("" + num);
        }else if(view.getId() == R.id.add){
            num++;
            number.setText("" + num);
        }
    }

    @Override
    protected void onDestroy(){
        // The null check covers the case where init never created the loader.
        if(mImageLoaderHm != null){
            mImageLoaderHm.stop();
        }
        super.onDestroy();
    }

}
