/*
 * Shows user profiles read from the Firebase Realtime Database "User" node, requesting ten keys at
 * a time and loading the next page when a user-started scroll reaches the bottom of the list. Four
 * search fields, shown one at a time through a popup menu, run live prefix queries on name,
 * country, cathegory or sexe. Each reply puts a new adapter with up to 20 matches into the same
 * RecyclerView, and clearing a field puts the paged adapter back. The booster button opens a
 * dialog that validates a title and a message and keeps them in fields. A persistent listener
 * copies the signed-in user's coins into money, which new_userCoins uses to write a lower balance,
 * and onDestroyView removes the listeners.
 */
package com.dravotra.wasappeur.adatateur;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.dravotra.wasappeur.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the popup menu's click listener itself, so showPopup can pass this and
 * onMenuItemClick decides which search field is visible.
 */
public class UserFragment extends Fragment implements PopupMenu.OnMenuItemClickListener {

    private RecyclerView recyclerView ;
    ProgressBar progressBar;
    private ProfilAdapter adapter ;
    private LinearLayoutManager layoutManager ;
    private DatabaseReference reference;
    private FirebaseUser fUser;
    /**
     * coinListener is registered by user_coins and searchListener holds the newest search's
     * listener; both are kept in fields so onDestroyView can remove them.
     */
    private ValueEventListener coinListener, searchListener;
    private EditText search_name, search_country,search_activity,search_sexe;
    private Button  booster, recherche ;
    ImageView send,chek_image,show_image;
    String title,message ;
    Dialog myDialog ;
    private TextInputLayout textInputLayoutTitle,textInputLayoutMessage ;
    TextView close;
    /**
     * Last coins value delivered by the coin listener; it stays 0 until the first reply arrives.
     */
    int money ;

    /**
     * True while a page request is pending, so ReadUser ignores repeated scroll triggers until
     * that request succeeds or fails.
     */
    boolean isLoading = false ;
    boolean isMaxdata=false ;
    /**
     * Greatest child key under User, fetched once by getLastkeyFromFirebase; a page that ends on
     * this key is the final page.
     */
    String last_key="" ;
    /**
     * Start key for the next page request; when empty, the request reads from the first key.
     */
    String last_node = "";
    /**
     * Set after the final page or an empty page arrives; after that, ReadUser only hides the
     * progress bar.
     */
    boolean isMaxData = false;
    /**
     * Refreshed on every onScrolled call: number of visible children, item count of the current
     * adapter, and first visible position.
     */
    int  currentitems , tottalitems, scrolledoutitems;
    /**
     * Set when the user starts a drag and cleared when a load is triggered, so a list that only
     * changes size cannot start a load.
     */
    boolean isScrolling =false;
    /**
     * Keys requested per page. The last item of each page is held back and read again as the first
     * item of the next page, so a full page adds nine rows.
     */
    int ITEM_LOAD_COUNT =10;
    private AdView mAdView;



    public UserFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.fragment_user, container, false);
         //appel de mesthodes

        fUser= FirebaseAuth.getInstance().getCurrentUser();
        mAdView =view.findViewById(R.id.adView);

        AdRequest  adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);

        //popup d'envoi de message

        myDialog =new Dialog(getActivity()) ;
        myDialog.setContentView(R.layout.pophup_send);
        // Clears the window's own background, so the dialog shows only what the pophup_send layout
        // draws.
        myDialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color. TRANSPARENT));
        textInputLayoutTitle=myDialog.findViewById(R.id.senD_titleEt);
        textInputLayoutMessage=myDialog.findViewById(R.id.senD_messageEt);
        chek_image=myDialog.findViewById(R.id.senD_chekImageIv);
        show_image=myDialog.findViewById(R.id.senD_imageIv);
        send =myDialog.findViewById(R.id.senD_message);
        close=myDialog.findViewById(R.id.close);
        // Registers the coin listener now, so money is filled while this view exists and
        // new_userCoins can subtract from it.
        user_coins();

        //creation du message
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // The single | evaluates both validators, so the title and message fields
                     // both show their errors at once instead of stopping at the first failure.
                     if( !validateSendMessage()|!validateSendTitle()){
                         return;
                     }
                     // The click only stores the trimmed, validated texts in title and message and
                     // closes the dialog.
                     title=textInputLayoutTitle.getEditText().getText().toString().trim();
                     message=textInputLayoutMessage.getEditText().getText().toString().trim();
                     myDialog.dismiss();
                 }
             });

        //infomration de la recyclale view

        progressBar = view.findViewById(R.id.progress);
        recyclerView = view.findViewById(R.id.recycle_User);
        // The last-key reply is asynchronous, so the first ReadUser call below may run while
        // last_key still holds its initial value.
        getLastkeyFromFirebase();
        layoutManager =new LinearLayoutManager(getActivity());
        // Kept in a field because showUsers puts this same paged adapter back after a search, with
        // the rows it already holds.
        adapter = new ProfilAdapter(getContext(),false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A view made again (the pager drops it two tabs away) starts its new list from the first page.
        last_node = "";
        isMaxData = false;
        ReadUser();


        //detection de la position interieur de la recycle view

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The AbsListView touch-scroll constant has the same value as RecyclerView's
                // dragging state, so this marks a scroll started by the user's finger.
                if (newState ==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    isScrolling=true ;

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // These counts come from whichever adapter is set, so while search results are
                // shown they describe the results list.
                currentitems=layoutManager.getChildCount();
                tottalitems=layoutManager.getItemCount();
                scrolledoutitems=layoutManager.findFirstVisibleItemPosition();

                // Checks whether the last item is on screen. With 9 items, 5 visible children and
                // the first visible at position 4, 5 + 4 = 9 equals the item count and the next
                // page is requested.
                if (isScrolling && (currentitems+scrolledoutitems==tottalitems)) {
                    isScrolling=false;
                    progressBar.setVisibility(View.VISIBLE);
                    ReadUser();
                }

            }
        });
        //definiton de la gestion de rechreche par nom etc
        search_name=view.findViewById(R.id.search_name);
        search_country=view.findViewById(R.id.search_country);
        search_activity=view.findViewById(R.id.search_activity);
        search_sexe=view.findViewById(R.id.search_sexe);

        //definiton des bouttons du faragment
        booster=view.findViewById(R.id.booster);
        recherche=view.findViewById(R.id.recherche);

        //booster un user

        booster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.show();
            }
        });

        //logique d'affichage des differentes attributs
        recherche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });
        search_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any non-empty text runs a new name search on each edit; an emptied field stops
                // the search and restores the paged list.
                if(!s.toString().isEmpty()){
                    search_name(s.toString());

                } else{
                    showUsers();

                }
            }
        });

        search_country.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()){
                    search_country(s.toString());
                }
                else{
                    showUsers();

                }

            }
        });

        search_activity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()){
                    search_activity(s.toString());
                }
                else{
                    showUsers();

                }

            }
        });
        search_sexe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()){
                    setSearch_sexe(s.toString());
                }
                else{
                    showUsers();

                }

            }
        });
        return view;

    }

    private void getLastkeyFromFirebase(){


        DatabaseReference databaseReference =FirebaseDatabase.getInstance().getReference().child("User");
        // Ordering by key and keeping only the last one returns at most one child, the greatest
        // key, so the loop below sets last_key at most once.
        Query getlastKey = databaseReference.orderByKey().limitToLast(1);
        getlastKey.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    last_key = dataSnapshot.getKey();

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On failure last_key keeps its initial value, so no page can end on it.
                Toast.makeText(getContext(), "can not get last key", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads one page into the paged adapter, starting at last_node. Each page's last item is kept
     * only on the final page; otherwise it becomes the start of the next request.
     */
    private void ReadUser(){

        if (isLoading) return;
        if (!isMaxData){

            Query query ;
            // An empty last_node means nothing has been paged yet, so the request starts at the
            // first key instead of using startAt.
            if (TextUtils.isEmpty(last_node)){
                query =FirebaseDatabase.getInstance().getReference().child("User").orderByKey().limitToFirst(ITEM_LOAD_COUNT);
            }
            else{
                query=FirebaseDatabase.getInstance().getReference().child("User").orderByKey().startAt(last_node).limitToFirst(ITEM_LOAD_COUNT);
            }
            // Set before the request so scroll callbacks during the request return early; both
            // callbacks below clear it.
            isLoading = true;
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    isLoading = false;
                    if (snapshot.hasChildren()){

                       List<profil> userList = new ArrayList<>();
                       for (DataSnapshot snapshot1 : snapshot.getChildren()){
                           userList.add(snapshot1.getValue(profil.class));
                       }
                       // startAt is inclusive, so the last item becomes the next start. For
                       // example, ten items fetched: the tenth item's id is kept as last_node and
                       // removed, nine rows are shown, and the next request starts with that tenth
                       // item.
                       last_node=userList.get(userList.size()-1).getUserId() ;
                       if (!last_node.equals(last_key)){
                           userList.remove(userList.size()-1);
                       }
                       else{
                            isMaxData=true;
                       }

                        // Appends to the rows already held, then redraws the whole list.
                        adapter.addALL(userList);
                        adapter.notifyDataSetChanged();
                    }
                   else {

                        // A reply with no children means there is nothing past last_node, so
                        // paging stops.
                        isMaxData=true ;

                    }
                progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    isLoading = false;
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "can not load users", Toast.LENGTH_SHORT).show();
                }
            });

        }
        else {
            // Reached once paging has ended; hides the spinner that the scroll listener showed
            // before calling.
            progressBar.setVisibility(View.GONE);
        }
    }

    // The last search's listener would replace the list again on the next change of a user.
    private void stopSearch(){
        if (searchListener != null) FirebaseDatabase.getInstance().getReference("User").removeEventListener(searchListener);
    }

    // A cleared search field stops its search and shows the paged list again.
    private void showUsers(){
        stopSearch();
        // Restores the paged adapter. ReadUser then either appends the next page or, once paging
        // has ended, only hides the progress bar.
        recyclerView.setAdapter(adapter);
        ReadUser();
    }

    /**
     * Writes the current user's coins as money minus user_coins. It depends on money having been
     * filled by the coin listener, and any exception, for example with no signed-in user, is
     * swallowed.
     */
    public void new_userCoins(int user_coins){
       try {
           reference = FirebaseDatabase.getInstance().getReference("User").child(fUser.getUid());
           HashMap<String, Object> map = new HashMap<>();
           // With money 50 and user_coins 10, coins becomes 40. If the listener has not replied
           // yet, the result is 0 minus the cost.
           map.put("coins", money - user_coins);

           // updateChildren changes only the coins key and leaves the user's other fields as they
           // are.
           reference.updateChildren(map);
       }catch (Exception e){

       }
    }
     /**
      * Inflates the search-criteria menu on the clicked view; the choice is handled by
      * onMenuItemClick.
      */
     public void showPopup(View v){
         PopupMenu popup = new PopupMenu(getContext(),v);
         popup.setOnMenuItemClickListener(this);
         popup.inflate(R.menu.recherche_menu);
         popup.show();
     }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
         // Each menu item shows one search field and hides the other three. Hidden fields keep
         // their text, and an unknown item returns false.
         switch (item.getItemId()){
             case R.id.name:
                 search_name.setVisibility(View.VISIBLE);
                 search_country.setVisibility(View.GONE);
                 search_activity.setVisibility(View.GONE);
                 search_sexe.setVisibility(View.GONE);
                 return true ;
             case R.id.country:
                 search_name.setVisibility(View.GONE);
                 search_country.setVisibility(View.VISIBLE);
                 search_activity.setVisibility(View.GONE);
                 search_sexe.setVisibility(View.GONE);
                 return true ;
             case R.id.activity:
                 search_name.setVisibility(View.GONE);
                 search_country.setVisibility(View.GONE);
                 search_activity.setVisibility(View.VISIBLE);
                 search_sexe.setVisibility(View.GONE);
                 return true ;
             case R.id.sexe:
                 search_name.setVisibility(View.GONE);
                 search_country.setVisibility(View.GONE);
                 search_activity.setVisibility(View.GONE);
                 search_sexe.setVisibility(View.VISIBLE);
                 return true ;
             default:
                 return false;

         }

    }

    /**
     * Runs a live search for profiles whose name starts with s. Up to 20 matches, excluding the
     * signed-in user, replace the displayed list whenever the matching data changes.
     */
    private void search_name(String s) {

        final FirebaseUser fUser = FirebaseAuth.getInstance().getCurrentUser();
        Query reference = FirebaseDatabase.getInstance().getReference("User").orderByChild("name")
                .startAt(s)
                .endAt(s+"\uf8ff").limitToFirst(20);

        // The previous search's listener is handed to stopSearch before this one is registered, so
        // only the newest search writes to the list.
        stopSearch();
        // A persistent listener: onDataChange runs again each time data in the range changes, not
        // only once.
        searchListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                List<profil> mUser = new ArrayList<>();
                for(DataSnapshot snapshot1 : snapshot.getChildren()){
                    try{
                        profil user = snapshot1.getValue(profil.class);
                        // Leaves out the signed-in user's own profile. Any child whose mapping or
                        // comparison throws is skipped by the empty catch.
                        if (!user.getUserId().equals(fUser.getUid())){
                            mUser.add(user);
                        }
                    }catch (Exception e){

                      }

                }
                // Each reply builds a fresh adapter and swaps it in, so the paged adapter and its
                // paging state stay untouched during a search.
                ProfilAdapter found =new ProfilAdapter(getContext(),false);
                found.addALL(mUser);
                recyclerView.setAdapter(found);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    /**
     * Same live prefix search as search_name, applied to the country child.
     */
    private void search_country(String s) {

        final FirebaseUser fUser = FirebaseAuth.getInstance().getCurrentUser();
        Query reference = FirebaseDatabase.getInstance().getReference("User").orderByChild("country")
                .startAt(s)
                .endAt(s+"\uf8ff").limitToFirst(20);

        stopSearch();
        searchListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                List<profil> mUser = new ArrayList<>();
                for(DataSnapshot snapshot1 : snapshot.getChildren()){
                    try{
                        profil user = snapshot1.getValue(profil.class);
                        if (!user.getUserId().equals(fUser.getUid())){
                            mUser.add(user);
                        }
                    }catch (Exception e){

                    }

                }
                ProfilAdapter found =new ProfilAdapter(getContext(),false);
                found.addALL(mUser);
                recyclerView.setAdapter(found);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }
    /**
     * Same live prefix search, applied to the cathegory child, which is what the activity field
     * searches.
     */
    private void search_activity(String s) {

        final FirebaseUser fUser = FirebaseAuth.getInstance().getCurrentUser();
        Query reference = FirebaseDatabase.getInstance().getReference("User").orderByChild("cathegory")
                .startAt(s)
                .endAt(s+"\uf8ff").limitToFirst(20);

        stopSearch();
        searchListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                List<profil> mUser = new ArrayList<>();
                for(DataSnapshot snapshot1 : snapshot.getChildren()){
                    try{
                        profil user = snapshot1.getValue(profil.class);
                        if (!user.getUserId().equals(fUser.getUid())){
                            mUser.add(user);
                        }
                    }catch (Exception e){

                    }

                }
                ProfilAdapter found =new ProfilAdapter(getContext(),false);
                found.addALL(mUser);
                recyclerView.setAdapter(found);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }
    /**
     * Same live prefix search on sexe, after rewriting the typed text; callers pass only non-empty
     * text, so substring(0, 1) always has a character.
     */
    private void setSearch_sexe(String s) {

        final FirebaseUser fUser = FirebaseAuth.getInstance().getCurrentUser();
        // Sexe is stored capitalised ("Man", "Woman"), so the typed text is written the same way.
        s = s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
        Query reference = FirebaseDatabase.getInstance().getReference("User").orderByChild("sexe")
                .startAt(s)
                .endAt(s+"\uf8ff").limitToFirst(20);

        stopSearch();
        searchListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                List<profil> mUser = new ArrayList<>();
                for(DataSnapshot snapshot1 : snapshot.getChildren()){
                    try{
                        profil user = snapshot1.getValue(profil.class);
                        if (!user.getUserId().equals(fUser.getUid())){
                            mUser.add(user);
                        }
                    }catch (Exception e){

                    }

                }
                ProfilAdapter found =new ProfilAdapter(getContext(),false);
                found.addALL(mUser);
                recyclerView.setAdapter(found);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    /**
     * Sets the shared reference to the signed-in user's node and keeps a persistent listener
     * there, updating money each time coins changes.
     */
    public void user_coins(){
        try {

            fUser= FirebaseAuth.getInstance().getCurrentUser();
            reference = FirebaseDatabase.getInstance().getReference("User").child(fUser.getUid());
            coinListener = reference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Reads coins through its string form, so the stored value must be a whole
                    // number that fits in an int.
                    money =Integer.parseInt(snapshot.child("coins").getValue().toString());
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }catch (Exception e){
            myDialog.show();
        }



    }
    /**
     * Valid only when the trimmed title is between 1 and 30 characters; a 31-character title
     * fails. On success, the field's previous error is cleared.
     */
    private boolean validateSendTitle() {

        String titler=textInputLayoutTitle.getEditText().getText().toString().trim();
        if (titler.isEmpty()) {
            textInputLayoutTitle.setError("Field can't be empty");
            return false;
        }

       else if (titler.length()>30) {
            textInputLayoutTitle.setError("Title is too long");
            return false;
        }


        else {
            textInputLayoutTitle.setError(null);
            return true;
        }

    }

    /**
     * Valid only when the trimmed message is between 1 and 2000 characters; on success, the
     * field's previous error is cleared.
     */
    private boolean validateSendMessage() {

        String message2=textInputLayoutMessage.getEditText().getText().toString().trim();

        if (message2.isEmpty()) {
            textInputLayoutMessage.setError("Field can't be empty");
            return false;
        }
        else if (message2.length()>2000) {
            textInputLayoutMessage.setError("Message is too long");
            return false;
        }
        else {
            textInputLayoutMessage.setError(null);
            return true;
        }

    }

    /**
     * Pauses the banner ad before the fragment pauses; onResume resumes it after the fragment
     * resumes.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the fragment */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroyView() {
        // reference still points at the signed-in user's node set by user_coins, the node where
        // coinListener was added; new_userCoins resets it to the same node.
        if (coinListener != null) reference.removeEventListener(coinListener);
        // Also drops any live search, so no result can set an adapter on a view that is gone.
        stopSearch();
        super.onDestroyView();
    }

    /** Called before the fragment is destroyed */
    @Override
    public void onDestroy() {
        // The ad view is released only when the fragment itself is destroyed, not when its view is
        // rebuilt.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
