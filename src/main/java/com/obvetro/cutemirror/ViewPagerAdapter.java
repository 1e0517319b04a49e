/*
 * Supplies a ViewPager with one inflated page per entry in the modes string array, titled from
 * that array. When the pager asks for a page, instantiateItem records the page index in the
 * default shared preferences, inflates one of four layouts chosen by that index, and stores the
 * layout's image view in the iv field for a per-page helper. Each helper draws a random number
 * from 0 to 6, saves it under its own textNo key and shows the matching drawable. Each page object
 * is the view itself, which isViewFromObject compares by equality.
 */
package com.obvetro.cutemirror;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.Random;

public class ViewPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Static, so every adapter instance shares one array and each constructor call replaces it;
     * getCount and getPageTitle both read it.
     */
    private static String[] titles;
    Resources res;
    /**
     * Set by instantiateItem just before a helper runs; the helpers draw into whichever page was
     * built last, so the lookup must come before the helper call.
     */
    ImageView iv;


    public ViewPagerAdapter(Context context) {
        this.context = context;
        res = context.getResources();
        titles = res.getStringArray(R.array.modes_array);

    }

    @Override
    public String getPageTitle(int position){
        // position must lie from 0 to getCount() minus 1, or the array access throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        int resId = 0;
        // Default preferences are shared across the app, so the "position" and textNo keys written
        // here can be read by any other code using the same file.
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt("position",position);
        // commit writes synchronously, so the read-back in the log lines returns the value just
        // put; 1 is only the fallback for a missing key.
        editor.commit();
        // Only positions 0 to 3 choose a layout here and a helper in the second switch.
        switch (position) {
            case 0:
                resId = R.layout.cute;
                Log.d("position",String.valueOf(sharedPref.getInt("position", 1)));
                break;
            case 1:
                resId = R.layout.gold;
                Log.d("position",String.valueOf(sharedPref.getInt("position", 1)));
                break;
            case 2:
                resId = R.layout.diamond;
                Log.d("position", String.valueOf(sharedPref.getInt("position", 1)));
                break;
            case 3:
                resId = R.layout.ocean;
                Log.d("position", String.valueOf(sharedPref.getInt("position", 1)));
                break;

        }
        LayoutInflater inflater = (LayoutInflater) collection.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the page is attached only by the addView call below.
        View view = inflater.inflate(resId, null);
        // Each of the four layouts must contain an ImageView with id iv, because the helpers call
        // setImageResource on it.
        iv = (ImageView) view.findViewById(R.id.iv);

        switch (position) {
            case 0:
                cuteText(editor);

                break;
            case 1:
                goldText(editor);

                break;
            case 2:
                diamondText(editor);

                break;
            case 3:
                oceanText(editor);

                break;

        }

        ((ViewPager) collection).addView(view, 0);

        // Returning the view itself makes it the key the pager later passes to destroyItem and
        // isViewFromObject.
        return view;
    }

    /**
     * Receives the object returned by instantiateItem, which is the page view, and detaches it
     * from the pager.
     */
    @Override
    public void destroyItem(View pager, int position, Object view) {
        ((ViewPager) pager).removeView((View) view);


    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Equality works as the match test because instantiateItem returns the page view itself as
        // its key.
        return view.equals(object);
    }

    @Override
    public void finishUpdate(View view) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null means no adapter state is saved, and restoreState ignores whatever it
     * receives.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View view) {
    }
    /**
     * Index 0 shows cute7 and indexes 1 to 6 show cute1 to cute6; for example, sampleIndex 4
     * stores 4 under textNo0 and shows cute4.
     */
    private void cuteText(SharedPreferences.Editor editor){
        Random r = new Random();
        // sampleIndex is 0 to 6. It is saved under the page number appended to "textNo" (here
        // "textNo0") before the image is set. cuteText, goldText, diamondText and oceanText each
        // use their own key.
        int sampleIndex = r.nextInt(7);
        editor.putInt("textNo"+0, sampleIndex);
        editor.commit();
        switch (sampleIndex)
        {
            case 0:
                iv.setImageResource(R.drawable.cute7);
                break;
            case 1:
                iv.setImageResource(R.drawable.cute1);
                break;
            case 2:
                iv.setImageResource(R.drawable.cute2);
                break;
            case 3:
                iv.setImageResource(R.drawable.cute3);
                break;
            case 4:
                iv.setImageResource(R.drawable.cute4);
                break;
            case 5:
                iv.setImageResource(R.drawable.cute5);
                break;
            case 6:
                iv.setImageResource(R.drawable.cute6);
                break;
        }
    }
    /**
     * Same scheme as cuteText with key textNo1 and the gold drawables: 0 gives gold7 and 5 gives
     * gold5.
     */
    private void goldText(SharedPreferences.Editor editor){
        Random r = new Random();
        int sampleIndex = r.nextInt(7);
        editor.putInt("textNo"+1, sampleIndex);
        editor.commit();
        switch (sampleIndex)
        {
            case 0:
                iv.setImageResource(R.drawable.gold7);
                break;
            case 1:
                iv.setImageResource(R.drawable.gold1);
                break;
            case 2:
                iv.setImageResource(R.drawable.gold2);
                break;
            case 3:
                iv.setImageResource(R.drawable.gold3);
                break;
            case 4:
                iv.setImageResource(R.drawable.gold4);
                break;
            case 5:
                iv.setImageResource(R.drawable.gold5);
                break;
            case 6:
                iv.setImageResource(R.drawable.gold6);
                break;
        }
    }
    /**
     * Same scheme with key textNo2 and the white drawables: 0 gives white7 and 2 gives white2.
     */
    private void diamondText(SharedPreferences.Editor editor){
        Random r = new Random();
        int sampleIndex = r.nextInt(7);
        editor.putInt("textNo"+2, sampleIndex);
        editor.commit();
        switch (sampleIndex)
        {
            case 0:
                iv.setImageResource(R.drawable.white7);
                break;
            case 1:
                iv.setImageResource(R.drawable.white1);
                break;
            case 2:
                iv.setImageResource(R.drawable.white2);
                break;
            case 3:
                iv.setImageResource(R.drawable.white3);
                break;
            case 4:
                iv.setImageResource(R.drawable.white4);
                break;
            case 5:
                iv.setImageResource(R.drawable.white5);
                break;
            case 6:
                iv.setImageResource(R.drawable.white6);
                break;
        }
    }
    /**
     * Same scheme with key textNo3 and the ocean drawables: 0 gives ocean7 and 6 gives ocean6.
     */
    private void oceanText(SharedPreferences.Editor editor){
        Random r = new Random();
        int sampleIndex = r.nextInt(7);
        editor.putInt("textNo"+3, sampleIndex);
        editor.commit();
        switch (sampleIndex)
        {
            case 0:
                iv.setImageResource(R.drawable.ocean7);
                break;
            case 1:
                iv.setImageResource(R.drawable.ocean1);
                break;
            case 2:
                iv.setImageResource(R.drawable.ocean2);
                break;
            case 3:
                iv.setImageResource(R.drawable.ocean3);
                break;
            case 4:
                iv.setImageResource(R.drawable.ocean4);
                break;
            case 5:
                iv.setImageResource(R.drawable.ocean5);
                break;
            case 6:
                iv.setImageResource(R.drawable.ocean6);
                break;
        }
    }

}
