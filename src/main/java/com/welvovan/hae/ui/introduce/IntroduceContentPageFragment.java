/*
 * Fills one page of the content introduction: a page index passed in through the arguments picks a
 * subtitle string and an illustration for the shared page layout. The pager adapter builds it
 * through newInstance when the dialog's type is not "main".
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

import com.welvovan.hae.R;

public class IntroduceContentPageFragment extends Fragment {

    private int pageIndex;

    /**
     * The index goes into the arguments bundle, not only a field, so a fragment the system
     * recreates with its no-argument constructor still knows which page it shows.
     */
    public static IntroduceContentPageFragment newInstance(int pageIndex) {
        IntroduceContentPageFragment fragment = new IntroduceContentPageFragment();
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
        // Only indexes 0 and 1 have content; any other index leaves the subtitle and image as the
        // layout defines them.
        switch (pageIndex) {
            case 0:
                tvSubTitle.setText(getContext().getString(R.string.introduce_screen_sub_title_interact));
                ivDescription.setImageResource(R.drawable.introduce_content);
                break;
            case 1:
                tvSubTitle.setText(getContext().getString(R.string.introduce_screen_sub_title_video));
                ivDescription.setImageResource(R.drawable.bg_video_description);
                break;
            default:
                break;
        }
    }
}
