/*
 * Shows a dialog of swipeable introduction pages with a dot indicator, a skip button and a "do not
 * show again" checkbox. A page count and a type string, kept in the fragment arguments, choose the
 * main or content page set, the title and the preference key the checkbox writes. A page change
 * listener keeps the dots and the skip label in step with the pager and records a screen view for
 * each selected page, while the click handler steps forward or closes. Closing by either button
 * first notifies the optional listener, then dismisses.
 */
package com.welvovan.hae.ui.introduce;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.welvovan.hae.HAEApplication;
import com.welvovan.hae.R;
import com.welvovan.hae.ui.custom.DotIndicator;
import com.welvovan.hae.utils.SharedPref;

public class IntroduceNewFunctionDialog extends DialogFragment implements View.OnClickListener {

    public int numberOfPage = 5;
    private ImageButton btnClose;
    private CheckBox cbNotShowAgain;
    private Button btnSkip;
    private TextView tvTitle;
    private DotIndicator dotIndicator;
    /**
     * Optional; when null, closing just dismisses the dialog.
     */
    private OnDialogClickListener onDialogClickListener;
    ViewPager pagerGuideSliders;
    private String type = "main";

    /**
     * Used by the system to recreate the dialog; its page count and type come from the arguments.
     */
    public IntroduceNewFunctionDialog() {
    }

    /**
     * The same values are written to the arguments so onCreate can restore them after the system
     * rebuilds the dialog through the no-argument constructor.
     */
    public IntroduceNewFunctionDialog(int numberOfPage, String type) {
        this.type = type;
        this.numberOfPage = numberOfPage;
        Bundle args = new Bundle();
        args.putInt("numberOfPage", numberOfPage);
        args.putString("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set, so callers build the dialog with
        // newInstance or the two-argument constructor.
        numberOfPage = requireArguments().getInt("numberOfPage");
        type = requireArguments().getString("type");
    }

    public static IntroduceNewFunctionDialog newInstance(int numberOfPage, String type) {
        return new IntroduceNewFunctionDialog(numberOfPage, type);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_introduce_new_function, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full width and content height, with a transparent window background so only the
            // inflated layout's own drawing shows.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void initView(View view) {
        dotIndicator = view.findViewById(R.id.indicator_introduce);
        // The dot count and the adapter's page count both come from numberOfPage, so dots and
        // pages stay one to one.
        dotIndicator.setDotCount(numberOfPage);
        btnClose = view.findViewById(R.id.btn_close);
        cbNotShowAgain = view.findViewById(R.id.cb_not_show_again);
        btnSkip = view.findViewById(R.id.btn_skip);
        tvTitle = view.findViewById(R.id.tv_title);
        pagerGuideSliders = view.findViewById(R.id.pg_slide_page);
        // "main" selects the main page set and title; any other type falls to the content set.
        if (type.equals("main")) {
            pagerGuideSliders.setAdapter(new IntroducePagerAdapter(getChildFragmentManager(), numberOfPage, "main"));
            tvTitle.setText(R.string.introduce_screen_title);
        } else {
            pagerGuideSliders.setAdapter(new IntroducePagerAdapter(getChildFragmentManager(), numberOfPage, "content"));
            tvTitle.setText(R.string.introduce_title_content);
        }
        // An added listener hears only later page changes, so the first page's screen view is
        // recorded by calling the handler directly.
        pageChangeListener.onPageSelected(0);
        pagerGuideSliders.addOnPageChangeListener(pageChangeListener);
        btnClose.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
        cbNotShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (type.equals("main")) {
                    // Stores the inverse of the box: checking it saves false, meaning the
                    // introduction should not show again; the key depends on the type.
                    SharedPref.getInstance().putBoolean("introduceNewFunction", !isChecked);
                }else {
                    SharedPref.getInstance().putBoolean("introduceNewContent", !isChecked);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                if (onDialogClickListener != null) {
                    onDialogClickListener.onClickDialog();
                }
                dismiss();
                break;
            case R.id.btn_skip:
                // Moves one page forward unless on the last page; with five pages, a tap on index
                // 2 goes to index 3, while a tap on index 4 closes the dialog.
                if (pagerGuideSliders.getCurrentItem() < numberOfPage - 1) {
                    int currentPosition = pagerGuideSliders.getCurrentItem() + 1;
                    pagerGuideSliders.setCurrentItem(currentPosition);
                    dotIndicator.moveWithViewPager(currentPosition, 1.0f);
                } else {
                    if (onDialogClickListener != null) {
                        onDialogClickListener.onClickDialog();
                    }
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Feeds the position and scroll fraction to the indicator on every scroll step of a
            // swipe.
            dotIndicator.moveWithViewPager(i, v);
            // The label switches to the last-page text whenever the current item is the final
            // page, where a tap on the button closes the dialog.
            if (pagerGuideSliders.getCurrentItem() == numberOfPage - 1) {
                btnSkip.setText(getString(R.string.introduce_screen_button_skip_3));
            } else {
                btnSkip.setText(getString(R.string.introduce_screen_button_skip));
            }
        }

        @Override
        public void onPageSelected(int i) {
            // Pages 0 and 1 each have their own tracked screen name; every page from index 2 on
            // records the third one.
            if (i == 0) {
                HAEApplication.getInstance().trackScreenView(getString(R.string.screen_info_update1));
            } else if (i == 1) {
                HAEApplication.getInstance().trackScreenView(getString(R.string.screen_info_update2));
            } else {
                HAEApplication.getInstance().trackScreenView(getString(R.string.screen_info_update3));
            }
        }
    };

    /**
     * Called just before the dialog dismisses itself through the close button or the skip button
     * on the last page.
     */
    public interface OnDialogClickListener {
        void onClickDialog();
    }
}
