/*
 * Shows a paged review of past quiz answers. On creation it takes the list returned by
 * Constant.getHistoryModel, hands it to a ViewPager adapter, and keeps a "current / total" counter
 * in step with the pager from the previous and next buttons and from swipes. The nested adapter
 * inflates one page per history entry. Each page loads the question image through Universal Image
 * Loader when an image name is present, builds the option list, and colours the option cards by
 * comparing each option's text with the correct answer and the user's answer.
 */
package com.example.onlinequiz.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.onlinequiz.R;
import com.example.onlinequiz.model.HistoryData;
import com.example.onlinequiz.model.TextModel;
import com.example.onlinequiz.util.Constant;
import com.example.onlinequiz.util.URLData;
import com.example.onlinequiz.view.CenteredToolbar;
import com.example.onlinequiz.view.MyView;
import com.example.onlinequiz.view.OptionView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;
import java.util.List;

public class ReviewAnswerActivity extends AppCompatActivity
{
    ViewPager viewPager;
    ImageView btn_next, btn_previous;
    TextView tv_question_count, tv_total_count;
    /**
     * Starts empty and is replaced in init. The adapter keeps the list it was given, while the
     * next button and the total label read this field's size.
     */
    List<HistoryData.HistoryModel> historyNotesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Constant.setDefaultLanguage(this);
        setContentView(R.layout.activity_review_answer);

        init();
    }
    private void init()
    {
        CenteredToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // If the toolbar could not be installed as the action bar, the activity stops at once with
        // an AssertionError instead of running without its title and up arrow.
        if (actionBar == null)
        {
            throw new AssertionError();
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The toolbar's up icon closes the screen through backIntent, the same way a back press
        // does.
        toolbar.setNavigationOnClickListener(v -> backIntent());
        getSupportActionBar().setTitle(getString(R.string.view_answer));

        viewPager=findViewById(R.id.viewPager);
        btn_next=findViewById(R.id.btn_next);
        btn_previous=findViewById(R.id.btn_previous);
        tv_question_count=findViewById(R.id.tv_question_count);
        tv_total_count=findViewById(R.id.tv_total_count);

        // The list must be fetched before the adapter is built, because the adapter's page count
        // and the total label both come from its size.
        historyNotesList = Constant.getHistoryModel(ReviewAnswerActivity.this);
        CustomPagerAdapter customPagerAdapter = new CustomPagerAdapter(this, historyNotesList);
        viewPager.setAdapter(customPagerAdapter);

        btn_previous.setOnClickListener(view->{
            // Guards against moving below the first page. On page index 0 the press is ignored and
            // the label stays "1".
            if (viewPager.getCurrentItem() > 0)
            {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
            // Reads the pager's item after the move. onPageSelected also writes the same value, so
            // the label agrees either way.
            tv_question_count.setText(String.valueOf(viewPager.getCurrentItem() + 1));
        });
        btn_next.setOnClickListener(view ->{
            // The bound is the list size, so on the last page this asks for index size. ViewPager
            // clamps that to the last page: with 10 entries on index 9, it stays on 9 and the
            // label still reads "10".
            if (viewPager.getCurrentItem() < historyNotesList.size())
            {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
            tv_question_count.setText(String.valueOf(viewPager.getCurrentItem() + 1));
        });
        // The pager starts at item 0, so the label starts at "1".
        tv_question_count.setText(String.valueOf(viewPager.getCurrentItem()+1));
        // The total label is the slash string resource followed by the entry count, passed through
        // Constant.getTextString.
        tv_total_count.setText(Constant.getTextString(getString(R.string.slash)+historyNotesList.size()));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }
            @Override
            public void onPageSelected(int position)
            {
                // Covers swipes, which do not go through the buttons. By the time this runs,
                // getCurrentItem already equals position.
                tv_question_count.setText(String.valueOf(viewPager.getCurrentItem()+1));
            }
            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        // Both arrow buttons shrink to 0.89 of their size while pressed and spring back on
        // release.
        PushDownAnim.setPushDownAnimTo(btn_next,btn_previous)
                .setScale(PushDownAnim.MODE_SCALE,0.89f)
                .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
                .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION);
    }
    /**
     * Closing the activity returns to whichever screen opened it.
     */
    public void backIntent()
    {
        finish();
    }
    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * Builds one page per history entry. Each page is the inflated view itself, which the adapter
     * adds to and removes from the pager container.
     */
    public static class CustomPagerAdapter extends PagerAdapter
    {
        Activity context;
        DisplayImageOptions defaultOptions;
        List<HistoryData.HistoryModel> historyModelList;
        ImageLoader imageLoader;
        ImageLoaderConfiguration config;

        CustomPagerAdapter(Activity context, List<HistoryData.HistoryModel> historyModelList)
        {
            this.context = context;
            this.historyModelList = historyModelList;
            initImageLoader(this.context);
        }
        /**
         * Initialises the shared ImageLoader singleton with a default configuration.
         * defaultOptions, with in-memory caching, is the set used for every page's image request.
         */
        public void initImageLoader(Activity context)
        {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
            config = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();
            imageLoader = ImageLoader.getInstance();
            defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
        }
        @Override
        public int getCount()
        {
            return historyModelList.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // The object returned by instantiateItem is the page view itself, so an identity check
            // is enough.
            return view == object;
        }
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position)
        {
            // Inflated without attaching, because the view is added to the container only once, at
            // the end of this method.
            ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_pager_view, container, false);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            MyView myView = new MyView(context, context);
            myView.setLayoutParams(lp);

            RelativeLayout layout=view.findViewById(R.id.layout);
            ImageView imageView=view.findViewById(R.id.imageView);
            RelativeLayout bottomLayout=view.findViewById(R.id.bottomLayout);
            TextView txt_question=view.findViewById(R.id.txt_question);

            layout.addView(myView);
            // Lets a long question scroll inside its TextView instead of being cut off.
            txt_question.setMovementMethod(new ScrollingMovementMethod());

            HistoryData.HistoryModel dataModel = historyModelList.get(position);
            txt_question.setText(dataModel.question);

            Log.e("getimage===","--"+dataModel.image);
            // The image is requested only when a name is present. The URL is UPLOAD_URL with the
            // name appended, so a name "q1.png" gives UPLOAD_URL + "q1.png".
            if (!TextUtils.isEmpty(dataModel.image))
            {
                imageLoader.displayImage(URLData.UPLOAD_URL + dataModel.image, imageView, defaultOptions, new ImageLoadingListener()
                {
                    @Override
                    public void onLoadingStarted(String imageUri, View view)
                    {

                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                    {

                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                    {
                        // The bitmap is set here on success. A failed or cancelled load leaves the
                        // ImageView as it was, and the progress callback does nothing.
                        imageView.setImageBitmap(loadedImage);
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view)
                    {

                    }
                }, (imageUri, loadingView, current, total) -> { });
            }else {
                // GONE rather than INVISIBLE, so the empty image takes no space and the question
                // and options move up.
                imageView.setVisibility(View.GONE);
            }

            // Clears the bottom layout so it holds only this page's OptionView.
            bottomLayout.removeAllViews();
            int primaryColor = Constant.getPrimaryColor(context,R.attr.colorPrimary);
            Log.e("dataModel---",""+dataModel.optionList.size());
            // The option cards come from the OptionView built here, and their colours are
            // overwritten below according to the answers.
            OptionView optionView = new OptionView(context, dataModel.optionList, primaryColor,true);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            optionView.setLayoutParams(layoutParams);
            bottomLayout.addView(optionView);

            // Correct answer is shown green; a wrong user answer is shown red
            Log.e("historyModel===",""+dataModel.answer.equals(dataModel.userAnswer));
            // Matching is done by the option's displayed text, so an option is coloured only if
            // its text equals the stored string exactly. If answer and userAnswer are both "B",
            // card B turns green with white text and every other card gets the theme cell colour.
            if (dataModel.answer.equals(dataModel.userAnswer))
            {
                for (int i = 0; i < optionView.getTextModelList().size(); i++)
                {
                    if (optionView.getTextModelList().get(i).textView.getText().toString().equals(dataModel.answer))
                    {
                        optionView.getTextModelList().get(i).cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.green));
                        optionView.getTextModelList().get(i).textView.setTextColor(Color.WHITE);
                    }else {
                        optionView.getTextModelList().get(i).cardView.setCardBackgroundColor(Constant.getPrimaryColor(context,R.attr.theme_cell_color));
                    }
                }
            }else {
                // Here the user picked wrongly: with answer "B" and userAnswer "C", card C turns
                // red and card B green, both with white text, and the rest get the theme cell
                // colour. A null userAnswer matches no option, so only the correct card is
                // highlighted.
                for (int i = 0; i < optionView.getTextModelList().size(); i++)
                {
                    if (optionView.getTextModelList().get(i).textView.getText().toString().equals(dataModel.userAnswer))
                    {
                        CardView cardView = optionView.getTextModelList().get(i).cardView;
                        TextView textView = optionView.getTextModelList().get(i).textView;
                        cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.red));
                        textView.setTextColor(Color.WHITE);
                    }else {
                        if (optionView.getTextModelList().get(i).textView.getText().toString().equals(dataModel.answer))
                        {
                            optionView.getTextModelList().get(i).textView.setTextColor(Color.WHITE);
                            optionView.getTextModelList().get(i).cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.green));
                        }else {
                            optionView.getTextModelList().get(i).cardView.setCardBackgroundColor(Constant.getPrimaryColor(context,R.attr.theme_cell_color));
                        }
                    }
                }
            }
            // The page must be added to the container before it is returned, so destroyItem can
            // later remove this same view.
            container.addView(view);
            return view;
        }
        @Override
        public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view)
        {
            collection.removeView((View) view);
        }
    }
}
