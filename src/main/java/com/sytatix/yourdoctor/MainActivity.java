/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and a bottom navigation bar that
 * swap search, appointment and favourite fragments into one frame container through showFragment.
 * onCreate builds the views and drawer, reads the launching intent's "key" extra to pick the first
 * fragment, and installs the bottom bar listener; the first onResume reads that intent again. The
 * drawer opens dialogs and other activities, including a logout that clears the stored user fields
 * and returns to Login. A local broadcast receiver for "pushNotification" is registered only
 * between onResume and onPause.
 */
package com.sytatix.yourdoctor;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sytatix.yourdoctor.activity.About_us;
import com.sytatix.yourdoctor.activity.Login;
import com.sytatix.yourdoctor.activity.Settings;
import com.sytatix.yourdoctor.fbm.NotificationHelper;
import com.sytatix.yourdoctor.fragment.AppointmentFragment;
import com.sytatix.yourdoctor.fragment.FavouriteFragment;
import com.sytatix.yourdoctor.fragment.SearchFragment;
import com.sytatix.yourdoctor.utils.AppHelper;

public class MainActivity extends AppCompatActivity {
    
    /**
     * Found in onCreate before handleLaunchIntent runs, because that method selects bottom bar
     * items.
     */
    BottomNavigationView bottomNavigation;
    Toolbar toolbar;
    TextView navNameView,motoView;
    /**
     * Set to this in onCreate; the dialog, drawer and bottom bar callbacks use it, so it must be
     * set before setupNavigationDrawer runs.
     */
    Context context;
    /**
     * Loaded from assets in onCreate.
     */
    Typeface appFont;

    /**
     * Built in onCreate, registered in onResume and unregistered in onPause, so each registration
     * has a matching unregistration.
     */
    private BroadcastReceiver pushReceiver;
    /** Set by the first resume, so later resumes keep the tab the user chose. */
    private boolean launchIntentHandled;

    /**
     * Chooses the fragment to show from the launching intent's "key" extra, compared against
     * string resources. A key that matches none of the four resources shows nothing and leaves the
     * bottom bar alone.
     */
    private void handleLaunchIntent(){
        try{
            // With no extras, or with no "key" entry, a NullPointerException is thrown by the time
            // actionFlag.equals runs, and the catch below shows the search fragment instead.
            String actionFlag=getIntent().getExtras().getString("key");
            Log.d("found key",actionFlag);

            if (actionFlag.equals(getResources().getString(R.string.search))){
                showFragment(new SearchFragment());
                AppHelper.showShortToast(context,getResources().getString(R.string.search));
                Log.d("messg","from normal search");

            }else if (actionFlag.equals(getResources().getString(R.string.appointment_from_fbm))){
                // The payload passed along from the notification, handed to AppointmentFragment
                // with the current user id.
                String msgData=getIntent().getExtras().getString("message_data");
                // Behaves like a tap on that item; once onCreate has installed the bottom bar
                // listener, that listener also shows its own appointment fragment.
                bottomNavigation.setSelectedItemId(R.id.navigation_appointment);
                AppointmentFragment fragment=new AppointmentFragment();
                Bundle appBundle=new Bundle(2);
                appBundle.putString("message_data",msgData);
                appBundle.putString("userId",AppHelper.getUserId(context));
                fragment.setArguments(appBundle);
                showFragment(fragment);
                Log.d("messg","from fbm");
                AppHelper.showShortToast(context,getResources().getString(R.string.appointment));

            }else if (actionFlag.equals(getResources().getString(R.string.appointment_from_search))){
                showFragment(new AppointmentFragment());
                bottomNavigation.setSelectedItemId(R.id.navigation_appointment);
                Log.d("messg","from normal search");

            }else if (actionFlag.equals(getResources().getString(R.string.favourite_from_doctor_profile))){
                showFragment(new FavouriteFragment());
                bottomNavigation.setSelectedItemId(R.id.navigation_favourite);
                Log.d("messg","from doctor profile");

            }
        }catch (NullPointerException npe){
            // Default screen when the app is opened without extras.
            showFragment(new SearchFragment());
        }

    }

    private void openAboutUs(){
        Intent intent = new Intent(context, About_us.class);
        startActivity(intent );
    }

    private void showContactDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);

        builder.setTitle(getResources().getString(R.string.contact_us))
                .setMessage(getResources().getString(R.string.contact_us_msg))
                .setPositiveButton(getResources().getString(R.string.call), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call, so no call permission is needed.
                        intent.setData(Uri.parse("tel:5550100"));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.facebook), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The page address comes from a string resource, so it can be changed
                        // without touching code.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.fb)));
                        startActivity(intent);
                    }
                });

        builder.show();

    }

    private void showHotlinesDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);

        builder.setTitle(getResources().getString(R.string.important_number))
                .setPositiveButton(getResources().getString(R.string.central_ambulance), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:333"));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.medical_supplements), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:5959"));
                        context.startActivity(intent);
                    }
                });

        builder.show();
    }

    private void showLogoutDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setMessage(getResources().getString(R.string.logout_msg))
                .setTitle(getResources().getString(R.string.logout))
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout writes empty strings rather than removing the keys; the drawer
                        // header treats an empty user name as no user and shows "!".
                        AppHelper.saveStringPreference(context,"userid","");
                        AppHelper.saveStringPreference(context,"username","");
                        AppHelper.saveStringPreference(context,"usertel","");
                        AppHelper.saveStringPreference(context,"userage","");
                        AppHelper.saveStringPreference(context,"usergender","");
                        AppHelper.saveStringPreference(context,"userpass","");
                        // Finishing before starting Login removes this screen, so back from Login
                        // does not return here.
                        MainActivity.this.finish();
                        Intent intent=new Intent(MainActivity.this, Login.class);
                        startActivity(intent);

                    }
                });

        builder.show();
    }

    /*
   show the given fragment in the frame container
    */
    public void showFragment(Fragment fragment) {
        // Each call replaces whatever sits in frame_container and adds the change to the back
        // stack; onBackPressed finishes the activity instead of popping that stack.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void setupNavigationDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The header is inflated by hand and added, so its views are looked up on the header view
        // and not on the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.nav_header_main, navigationView, false);
        navigationView.addHeaderView(view);
        navNameView=view.findViewById(R.id.nav_name);
        motoView=view.findViewById(R.id.moto);
        Typeface headFont=Typeface.createFromAsset(getAssets(),"fonts/ghalam.otf");
        motoView.setTypeface(headFont);


        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.START);
                // Items are matched by their displayed title against string resources, not by item
                // id, so a title and its resource string must stay identical for a branch to fire.
                CharSequence title = item.getTitle();

                if (title.equals(getResources().getString(R.string.logout))){
                    showLogoutDialog();

                }else if (title.equals(getResources().getString(R.string.about_us))) {
                    openAboutUs();

                }else if(title.equals(getResources().getString(R.string.contact_us))){
                    showContactDialog();

                }else if (title.equals(getResources().getString(R.string.important_number))){
                    showHotlinesDialog();

                }else if (title.equals(getResources().getString(R.string.our_partners))){
                    Intent intent=new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.partners.example"));
                    startActivity(intent);

                }else if(title.equals(getResources().getString(R.string.settings))){
                    Intent intent=new Intent(context, Settings.class);
                    startActivity(intent);
                }

                // Returning true for every item, matched or not, marks it as handled.
                return true;
            }
        });

        // Uses the stored user name, or "!" when it is empty, such as right after logout.
        if (!AppHelper.getUserName(context).equals("")){
            navNameView.setText(AppHelper.getUserName(context));
        }else {
            navNameView.setText("!");
        }


        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        // The same name check runs each time the drawer opens, so a name saved elsewhere appears
        // without recreating the activity.
        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (!AppHelper.getUserName(context).equals("")){
                    navNameView.setText(AppHelper.getUserName(context));
                }else {
                    navNameView.setText("!");
                }

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }
        });

        // Matches the toolbar's drawer indicator to the drawer's current open or closed state.
        toggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // Finishes outright, so fragments added to the back stack by showFragment are never popped
        // by the back button.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be set before setupNavigationDrawer, which reads the user name through it.
        context=this;
        appFont=Typeface.createFromAsset(context.getAssets(),"fonts/stc.otf");

        bottomNavigation = findViewById(R.id.navigation);
        toolbar=findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The drawer toggle takes the toolbar, so the toolbar has to be the support action bar
        // first.
        setupNavigationDrawer();

        /*****check for launch intent extras(msg data) ****/
        handleLaunchIntent();

        pushReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only logs whether the appointment tab is already selected; it changes no screen
                // state.
                if (intent.getAction().equals("pushNotification")){
                    if (bottomNavigation.getSelectedItemId()==R.id.navigation_appointment){
                        Log.d("action will be"," refresh appointment");
                    }else {
                        Log.d("action will be","go to appointment");
                    }
                }
            }
        };

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Stays false for ids other than the three tabs, which leaves the tapped item
                // unselected.
                boolean isSelected=false;
                switch (item.getItemId()) {
                    case R.id.navigation_search:
                        SearchFragment searchFragment = new SearchFragment();
                        showFragment(searchFragment);
                        // The search tab uses a black title and the other two tabs white, so each
                        // tab sets the color it needs on every switch.
                        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
                        isSelected=true;
                        break;
                    case R.id.navigation_appointment:
                        Fragment appFragment = new AppointmentFragment();
                        // Each tab builds a fresh fragment with the current user id, so a switch
                        // always reloads with whoever is logged in now.
                        Bundle appBundle=new Bundle(2);
                        appBundle.putString("userId",AppHelper.getUserId(context));
                        appFragment.setArguments(appBundle);
                        showFragment(appFragment);
                        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                        isSelected=true;
                        break;
                    case R.id.navigation_favourite:
                        Fragment favFragment = new FavouriteFragment();
                        Bundle favBundle=new Bundle(2);
                        favBundle.putString("userId",AppHelper.getUserId(context));
                        favFragment.setArguments(favBundle);
                        showFragment(favFragment);
                        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
                        isSelected=true;
                        break;
                }
                return isSelected;
            }
        });
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause so no broadcast reaches the receiver while the
        // activity is in the background.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // On the first resume this runs handleLaunchIntent a second time after onCreate's call;
        // each run commits its own replace transaction.
        if (!launchIntentHandled) {
            launchIntentHandled = true;
            handleLaunchIntent();
        }
        super.onResume();
        // Registration is paired with the unregister in onPause, so a resume after a pause never
        // leaves two registrations active.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,new IntentFilter("pushNotification"));
        // Clears every notification posted by the app once the main screen is visible.
        NotificationHelper.cancelAllNotifications(getApplicationContext());
    }
}
