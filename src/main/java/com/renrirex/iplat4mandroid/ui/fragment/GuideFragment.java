/*
 * Shows one full-screen image from a local file path and forwards taps on it to an optional
 * listener. getInstance stores the AdBean's imgUrl in the arguments. onCreateView reads it back as
 * a file path and loads it with Glide only if the file exists, leaving the image empty otherwise.
 */
package com.renrirex.iplat4mandroid.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.util.enity.AdBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.File;

public class GuideFragment extends Fragment {
    private View.OnClickListener clickListener;

    public static GuideFragment getInstance(AdBean adBean) {
        GuideFragment guideFragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putString("imgUrl", adBean.imgUrl);
        guideFragment.setArguments(args);
        return guideFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        ImageView imageView = view.findViewById(R.id.guide_img);
        GlideDrawableImageViewTarget glideTarget = new GlideDrawableImageViewTarget(imageView);
        // getArguments is assumed non-null, so the fragment must be built through getInstance.
        File file = new File(getArguments().getString("imgUrl"));
        if (file.exists()) {
            Glide.with(getActivity())
                    .load(file)
                    .centerCrop()
                    .into(glideTarget);
        }
        // 广告点击
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnClickListener may be called before
                // or after the view is created.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        return view;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
