/*
 * Shows one search button that opens SearchActivity, with the button text drawn in a font loaded
 * from the app assets. onCreate must run before onCreateView, because it sets the context and
 * typeface that the click handler and setTypeface use.
 */
package com.sytatix.yourdoctor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.sytatix.yourdoctor.R;
import com.sytatix.yourdoctor.activity.SearchActivity;

public class SearchFragment extends Fragment {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        searchButton = view.findViewById(R.id.search);
        imageView = view.findViewById(R.id.imageView);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built from the context saved in onCreate rather than the view's own context.
                Intent intent = new Intent(context,SearchActivity.class);
                startActivity(intent);
            }
        });
        // The typeface is created once per fragment creation in onCreate, not each time the view
        // is inflated.
        searchButton.setTypeface(typeface);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The keys "param1" and "param2" must match the ones the caller puts in the arguments
            // Bundle.
            argument1 = getArguments().getString("param1");
            argument2 = getArguments().getString("param2");
        }
        context=getContext();
        // The font must exist at fonts/stc.otf in the assets folder; if it is missing,
        // createFromAsset throws and the fragment cannot be created.
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/stc.otf");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface SearchListener {
    }
}
