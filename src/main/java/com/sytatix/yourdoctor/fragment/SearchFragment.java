package com.sytatix.yourdoctor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.a.j;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.sytatix.yourdoctor.R;
import com.sytatix.yourdoctor.activity.SearchActivity;

/**
 * Home screen fragment whose only action opens SearchActivity.
 */
public class SearchFragment extends j {
    Button searchButton;
    private String argument1;
    private String argument2;
    private SearchListener listener;
    /**
     * The context this instance was created in.
     */
    Context context;
    ImageView imageView;
    Typeface typeface;

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        searchButton = (Button)view.findViewById(R.id.search);
        imageView = (ImageView)view.findViewById(R.id.imageView);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,SearchActivity.class);
                a(intent);
            }
        });
        // typeface is loaded in the creation callback, which runs before the view is built.
        searchButton.setTypeface(typeface);
        return view;
    }

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (h() != null) {
            argument1 = h().getString("param1");
            argument2 = h().getString("param2");
        }
        context=j();
        // Loads the font file from assets on each fragment creation; a missing file makes
        // createFromAsset throw.
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/stc.otf");
    }

    @Override
    public void c() {
        super.c();
        listener = null;
    }

    public interface SearchListener {
    }
}
