/*
 * Builds four activities in turn, DocumentDetailActivity, AddFeatureActivity, AddCollaborator and
 * NewDocumentMain, and checks their rows, clicks and the changes those clicks make. Each test
 * starts a StubServer and points the static AppGlobals.BASE_URL at it, and @After restores the
 * earlier value so the next test class starts from it. Helpers wait through Screens.waitUntil for
 * text, RecyclerView holders or ListView children before reading them, since replies arrive on the
 * main looper. The notification test fills ChatDao through PushStandIn before opening its screen,
 * and finally reads back what was stored.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnero.doctor.sixhundredninehundredfourtyone.activities.AddCollaborator;
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.AddFeatureActivity;
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.DocumentActivity;
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.DocumentDetailActivity;
import com.selnero.doctor.sixhundredninehundredfourtyone.activities.NewDocumentMain;
import com.selnero.doctor.sixhundredninehundredfourtyone.database.ChatDao;
import com.selnero.doctor.sixhundredninehundredfourtyone.datamodels.ChatModel;
import com.selnero.doctor.sixhundredninehundredfourtyone.stubs.PushStandIn;
import com.selnero.doctor.sixhundredninehundredfourtyone.stubs.StubServer;
import com.selnero.doctor.sixhundredninehundredfourtyone.utilities.FontTypeface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.selnero.doctor.sixhundredninehundredfourtyone.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four screens the adapters cast to, each loading its list from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensFromServerTest {
    private StubServer server;
    private String oldBaseUrl;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        oldBaseUrl = AppGlobals.BASE_URL;
        AppGlobals.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        AppGlobals.BASE_URL = oldBaseUrl;
        server.stop();
    }

    /**
     * contains, not equals, because the files view lists several names.
     */
    private static void waitText(final TextView view, final String part) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return view.getText().toString().contains(part);
            }
        });
    }

    /** The row view at position once the list has it (the reply has come and the list is laid out). */
    private static View row(final RecyclerView list, final int position) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String description() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is actually showing.
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.description)).getText().toString();
        // Closes the dialog so the next click starts from the list again.
        dialog.findViewById(R.id.close).performClick();
        return text;
    }

    private static ListView rows(Activity activity, int id, final int count) {
        final ListView list = activity.findViewById(id);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Both counts must match: the adapter holds the rows and the list has laid out
                // every one, so getChildAt(position) covers them all.
                return list.getAdapter().getCount() == count && list.getChildCount() == count;
            }
        });
        return list;
    }

    private static String text(ListView list, int position, int id) {
        // getChildAt takes an index among visible children, which equals the position only while
        // the first visible row is 0.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void documentCategoriesOpenTheirFilesAndTheReports() {
        DocumentDetailActivity activity = Robolectric.buildActivity(DocumentDetailActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.category_list);
        View first = row(list, 0);
        // Four categories; the first has 2 files and 1 memo.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("2", ((TextView) first.findViewById(R.id.fileCount)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.memoCount)).getText().toString());
        TextView files = activity.findViewById(R.id.document_files);
        TextView head = activity.findViewById(R.id.category_head);

        // Opening a category loads its files into the files view and its name into the heading.
        first.findViewById(R.id.rlMain).performClick();
        waitText(files, "Prescription 03-Mar.pdf");
        assertEquals("Prescriptions", head.getText().toString());
        // Moves the clock 400 ms so the panel's slide can finish.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        View panel = activity.findViewById(R.id.category_panel);
        // The panel ends moved down by its full height.
        assertEquals(panel.getHeight(), panel.getTranslationY(), 0.5f);
        // A non-zero height keeps the check above from passing as 0 equals 0.
        assertTrue(panel.getHeight() > 0);

        // Row 3 holds the reports, with 3 files.
        View reports = row(list, 3);
        assertEquals("3", ((TextView) reports.findViewById(R.id.fileCount)).getText().toString());
        reports.findViewById(R.id.rlMain).performClick();
        waitText(files, "Lipid profile.pdf");
        assertEquals("Reports", head.getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's height: both lists show every row
    public void featuresAddUpWhenSelectedAndAddOnsShowTheirDescription() {
        AddFeatureActivity activity = Robolectric.buildActivity(AddFeatureActivity.class).setup().get();
        TextView total = activity.findViewById(R.id.total_price);
        RecyclerView features = activity.findViewById(R.id.feature_list);
        row(features, 0).findViewById(R.id.crd).performClick();
        row(features, 1).findViewById(R.id.crd).performClick();
        assertEquals(3, features.getAdapter().getItemCount());
        // Rows 0 and 1 together cost 798.
        assertEquals("Total: 798", total.getText().toString());
        row(features, 0).findViewById(R.id.crd).performClick();
        // With row 0 unselected only row 1's 299 is left, so row 0 costs 499.
        assertEquals("Total: 299", total.getText().toString());
        int lightblue = activity.getResources().getColor(R.color.lightblue);
        // Selected cards are light blue; the unselected card is not.
        assertEquals(lightblue, row(features, 1).<CardView>findViewById(R.id.crd).getCardBackgroundColor().getDefaultColor());
        assertTrue(lightblue != row(features, 0).<CardView>findViewById(R.id.crd).getCardBackgroundColor().getDefaultColor());

        RecyclerView addons = activity.findViewById(R.id.addon_list);
        // Tapping an add-on's card opens its description dialog.
        row(addons, 1).findViewById(R.id.crd).performClick();
        assertEquals("500 WhatsApp messages a month.", description());
        // A feature's details area opens the description without toggling the feature, so the
        // total below stays 299.
        row(features, 2).findViewById(R.id.rldetails).performClick();
        assertEquals("Keep reports and prescriptions.", description());
        assertEquals("Total: 299", total.getText().toString());
    }

    @Test
    public void collaboratorTapChangesTheRoleAndLongPressCancelsThatRow() {
        AddCollaborator activity = Robolectric.buildActivity(AddCollaborator.class).setup().get();
        // Three collaborators load; row 1 shows its role and status joined by a dash.
        final ListView list = rows(activity, R.id.collaborator_list, 3);
        assertEquals("9876500011", text(list, 0, R.id.txtcontactnumber));
        assertEquals("Viewer - Pending", text(list, 1, R.id.txtCollaboratorStatus));
        assertEquals(FontTypeface.getTypeFace(activity, "Roboto-Light.ttf"),
                ((TextView) list.getChildAt(0).findViewById(R.id.txtcontactnumber)).getTypeface());
        // Makes sure the typeface check cannot pass with both sides the default.
        assertTrue(FontTypeface.getTypeFace(activity, "Roboto-Light.ttf") != Typeface.DEFAULT);
        waitUntil(new Callable<Boolean>() { // Picasso's dispatcher waits on the looper clock
            public Boolean call() {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                // The image has loaded once the icon holds a BitmapDrawable.
                return ((ImageView) list.getChildAt(2).findViewById(R.id.imgVChannelIcon)).getDrawable() instanceof BitmapDrawable;
            }
        });

        // The role change is confirmed by a toast once the server replies.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "Role of 9876500011 changed to Viewer".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The long-click listener is called directly for row 2; the list then drops to two rows,
        // and the old third row moves up to index 1.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
        rows(activity, R.id.collaborator_list, 2);
        assertEquals("Collaborator request cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("9876500012", text(list, 1, R.id.txtcontactnumber));

        // A new activity reloads from the server, so these checks show that both changes were kept
        // there.
        ListView again = rows(Robolectric.buildActivity(AddCollaborator.class).setup().get(), R.id.collaborator_list, 2);
        assertEquals("Viewer - Accepted", text(again, 0, R.id.txtCollaboratorStatus));
        assertEquals("9876500012", text(again, 1, R.id.txtcontactnumber));
    }

    @Test
    public void unreadNotificationBadgeOpensDocumentsAndMarksItRead() {
        Context app = RuntimeEnvironment.getApplication();
        PushStandIn.deliver(app, "77", "NEW_DOCUMENT", "Blood test report uploaded");
        // The same notification id is delivered twice.
        PushStandIn.deliver(app, "77", "NEW_DOCUMENT", "Blood test report uploaded"); // the same push twice
        PushStandIn.deliver(app, "78", "APPOINTMENT", "Appointment booked");
        // The APPOINTMENT notification is marked read before the screen opens.
        ChatDao.getInstance(app).updateReadStatusWithModuleType(1, "APPOINTMENT");
        NewDocumentMain activity = Robolectric.buildActivity(NewDocumentMain.class,
                new Intent().putExtra("MOBILE", "9876543210")).setup().get();
        ListView list = rows(activity, R.id.notification_list, 3);
        // The appointment notification, delivered last, is first in the list.
        assertEquals("Appointment booked", text(list, 0, R.id.message));
        // Read rows show no badge.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.chat).getVisibility());
        // The module type is shown with its underscore replaced by a space.
        assertEquals("NEW DOCUMENT", text(list, 1, R.id.type));
        View badge = list.getChildAt(1).findViewById(R.id.chat);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // An unread row's badge has an animation set.
        assertTrue(badge.getAnimation() != null);

        // Tapping the badge opens DocumentActivity and hides the badge.
        badge.performClick();
        assertEquals(DocumentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, badge.getVisibility());
        List<ChatModel> stored = ChatDao.getInstance(app).getNotifications();
        // Two notifications are stored.
        assertEquals(2, stored.size());
        assertEquals("77", stored.get(1).getNotification_id());
        // The stored entry with id 77 is now marked read.
        assertEquals("1", stored.get(1).getIs_read());
    }
}
