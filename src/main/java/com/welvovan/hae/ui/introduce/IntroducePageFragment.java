/*
 * Fills one page of the main introduction: the page index from the arguments picks a subtitle and
 * illustration for the shared page layout, and pages 1 to 4 also record a screen view. The pager
 * adapter creates it through newInstance when the dialog's type is "main".
 */
package com.welvovan.hae.ui.introduce;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welvovan.hae.HAEApplication;
import com.welvovan.hae.R;

public class IntroducePageFragment extends Fragment {

    private int pageIndex;

    /**
     * The index lives in the arguments so a page rebuilt by the system with its no-argument
     * constructor shows the same content.
     */
    public static IntroducePageFragment newInstance(int pageIndex) {
        IntroducePageFragment fragment = new IntroducePageFragment();
        Bundle args = new Bundle();
        args.putInt("pageIndex", pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_introduce_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvSubTitle = view.findViewById(R.id.tv_sub_title);
        ImageView ivDescription = view.findViewById(R.id.iv_description);
        // Read from the arguments, which a page the system recreates keeps.
        pageIndex = requireArguments().getInt("pageIndex");
        // Page 0 sets content but records nothing; any index above 4 or below 0 leaves the
        // layout's defaults.
        switch (pageIndex) {
            case 0:
                tvSubTitle.setText(getContext().getString(R.string.introduce_screen_sub_title_tomo));
                ivDescription.setImageResource(R.drawable.introduct_tomo);
                break;
            case 1:
                tvSubTitle.setText(getContext().getString(R.string.introduce_screen_sub_title_hae_card));
                ivDescription.setImageResource(R.drawable.bg_hae_card_description);
                // Recorded when this page's view is created, which for a ViewPager neighbour can
                // happen before the page is on screen; the dialog's own page listener records
                // screen views as well.
                HAEApplication.getInstance().trackScreenView(getString(R.string.screen_info_update1));
                break;
            case 2:
                tvSubTitle.setText(getContext().getString(R.string.introduce_screen_sub_title_family_tree));
                ivDescription.setImageResource(R.drawable.bg_family_tree_description);
                HAEApplication.getInstance().trackScreenView(getString(R.string.screen_info_update2));
                break;
            case 3:
                tvSubTitle.setText(getContext().getString(R.string.introduce_screen_sub_title_create_report));
                ivDescription.setImageResource(R.drawable.bg_create_report_description);
                HAEApplication.getInstance().trackScreenView(getString(R.string.screen_info_update3));
                break;
            case 4:
                tvSubTitle.setText(getContext().getString(R.string.introduce_screen_sub_title_cloud));
                ivDescription.setImageResource(R.drawable.bg_cloud_description);
                HAEApplication.getInstance().trackScreenView(getString(R.string.screen_info_update4));
                break;
            default:
                break;
        }
    }
}
