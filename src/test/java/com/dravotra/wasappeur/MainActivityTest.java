package com.dravotra.wasappeur;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotra.wasappeur.data.Note;
import com.dravotra.wasappeur.data.ProfilNotes;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {
    @Test
    public void signedOutStartListsGroupsAndOffersSignIn() {
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView groups = main.findViewById(R.id.recyclerView);
        assertEquals(16, groups.getAdapter().getItemCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(ProfilNotes.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void aPostedGroupRaisesItsCategoryCount() {
        signUp("ann@mail.example", "Ann", "Woman", 120);
        MainActivity main = start(MainActivity.class, new Intent());
        FirebaseFirestore.getInstance().collection("Style").add(new Note("G", "d", 10, "https://chat.whatsapp.com/x", "Kenya", "default", 100, "u"));
        idle();
        RecyclerView groups = main.findViewById(R.id.recyclerView);
        groups.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 480, 8000);
        TextView count = groups.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.textviewGroupNombreDelink);
        assertEquals("1", count.getText().toString());
    }
}
