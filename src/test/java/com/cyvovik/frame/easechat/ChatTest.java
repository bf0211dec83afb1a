/*
 * Drives the chat screens under Robolectric against an AppServer started once for the class, using
 * the Hyphenate client singleton `em` for accounts, contacts, groups and messages. The helpers log
 * a user in (creating the account first), make two users friends, start an activity from an
 * intent, and read back the texts of a conversation as one user sees it. `em` is shared, and every
 * login switches the current user, so the order of login calls inside a test decides whose account
 * each later call acts on. Each test then checks what a screen lists, which activity it starts
 * with which extras, or what the other side holds.
 */
package com.cyvovik.frame.easechat;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.cache.db.InviteMessgeDao;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.easechat.activity.*;
import com.cyvovik.frame.ui.friend.activity.FriendActivity;
import com.cyvovik.frame.utils.UserUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.cqpaxc.R;
import cn.cqpaxc.Wait;
import server.AppServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Ignores every outcome, so a failed login or send is never reported here and only shows up
     * through a later assertion.
     */
    static final EMCallBack NONE = new EMCallBack() {
        public void onSuccess() {}
        public void onError(int code, String error) {}
        public void onProgress(int progress, String status) {}
    };
    /**
     * One client for all tests and helpers; whichever user logged in last is the one every call
     * acts as, including calls made by the screens under test.
     */
    static final EMClient em = EMClient.getInstance();

    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
    }

    /**
     * Any HyphenateException from createAccount is swallowed, so calling this again for a name
     * already registered still just logs in with the shared password "p".
     */
    public static void login(String user) {
        try {
            em.createAccount(user, "p");
        } catch (HyphenateException ignored) {
        }
        em.login(user, "p", NONE);
    }

    /**
     * b logs in first so its account exists before a invites it, then b logs back in to accept;
     * the helper returns with b as the current user. For example, befriend("fa", "fb") leaves fb
     * logged in with fa as its only contact, which is why the friend list below expects "fa".
     */
    static void befriend(String a, String b) throws Exception {
        login(b);
        login(a);
        em.contactManager().addContact(b, "hi");
        login(b);
        em.contactManager().acceptInvitation(a);
    }

    /**
     * A null intent is passed through as null; otherwise the intent is pointed at cls with the app
     * context, so an intent captured from another screen's started queue is sent to cls. setup()
     * runs the activity through its lifecycle until it is visible.
     */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent == null ? null : intent.setClass(Application.getInstance(), cls)).setup().get();
    }

    /**
     * Switches the current user to `me`, then collects the bodies of the conversation with `other`
     * in the order getAllMessages returns them. Every message must carry a text body, since each
     * body is cast to EMTextMessageBody.
     */
    static List<String> texts(String me, String other) {
        login(me);
        List<String> out = new ArrayList<>();
        for (EMMessage m : em.chatManager().getConversation(other).getAllMessages()) out.add(((EMTextMessageBody) m.getBody()).getMessage());
        return out;
    }

    /**
     * cb logs in first only so that its account exists; ca logs in last and is the sender.
     * chatType 1 is the value the friend list also puts on a chat with a single contact.
     */
    @Test
    public void chatSendsTypedMessageThatTheOtherSideHolds() {
        login("cb");
        login("ca");
        ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("userId", "cb").putExtra("chatType", 1));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hello");
        chat.findViewById(R.id.btn_send).performClick();
        // After the send, the chat's own list shows exactly one row.
        assertEquals(1, ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount());
        // texts logs in as cb, so the single message is read from the receiver's side; the list
        // prints as "[hello]".
        assertEquals("[hello]", texts("cb", "ca").toString());
    }

    @Test
    public void friendListOpensChatWithTappedContact() throws Exception {
        // befriend leaves fb logged in, so the friend screen should list only fa.
        befriend("fa", "fb");
        FriendActivity friends = start(FriendActivity.class, null);
        ListView list = friends.findViewById(R.id.list);
        // Contacts arrive asynchronously, so the test waits until exactly one row is shown.
        assertTrue(Wait.until(() -> list.getAdapter().getCount() == 1));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(friends).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fa", next.getStringExtra("userId"));
        assertEquals(1, next.getIntExtra("chatType", 0));
    }

    @Test
    public void groupsRefreshSearchAndOpenGroupChat() throws Exception {
        login("ga");
        login("gb");
        // gb creates the group with ga as a member; ga then logs back in so the groups screen
        // shows the group from the member's side.
        String id = em.groupManager().createGroup("Dev Team", "", new String[]{"ga"}, false).getGroupId();
        login("ga");
        GroupsActivity groups = start(GroupsActivity.class, null);
        ListView list = groups.findViewById(R.id.contacts_new_group_list);
        // Nothing is listed until a pull-to-refresh fetches the groups.
        assertEquals(0, list.getAdapter().getCount());
        ListAdapter before = list.getAdapter();
        pull(groups.findViewById(R.id.swipe_layout));
        // the fetch fills the shown list before its message stops the spinner and sets a new adapter
        assertTrue(Wait.until(() -> list.getAdapter() != before && list.getAdapter().getCount() == 1));

        EditText search = groups.findViewById(R.id.contacts_group_search_edit);
        View hint = groups.findViewById(R.id.contacts_group_search_hint);
        search.setText("team");
        // The lower-case query is expected to show the hint and hide the list, while "Team" below
        // leaves a row to tap.
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        search.setText("");
        // Clearing the query hides the hint and restores the full list of one group.
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        search.setText("Team");
        // With "Team" typed, row 0 is the "Dev Team" group; tapping it opens the group chat.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(groups).getNextStartedActivity();
        assertEquals(id, next.getStringExtra("userId"));
        // Group chats are opened with chatType 2, against 1 for a single contact.
        assertEquals(2, next.getIntExtra("chatType", 0));

        // After logout the next refresh cannot fetch groups, so the screen is expected to show the
        // failure toast.
        em.logout(false, null);
        pull(groups.findViewById(R.id.swipe_layout));
        assertTrue(Wait.until(() -> groups.getString(R.string.Failed_to_get_group_chat_information).equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Sends one synthetic gesture, all at x = 10 with the same timestamp: down at y = 5, a move to
     * y = 400 and up at y = 400, a 395-pixel downward drag meant to set off the swipe layout's
     * refresh.
     */
    static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        // Each row is {action, y} for one event of the gesture.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
    }

    @Test
    public void newFriendsListsInvitesWithServerNamesAndResetsUnread() throws Exception {
        // The new-friends screen looks up display names on the app server with this stored token;
        // "李四" below is the name it returns for 1002.
        SysSharePres.getInstance().setValueByKey("app_token", "tok-zhangsan");
        login("1001");
        login("1002");
        // 1002 is the current user here and invites 1001; logging in as 1001 then leaves one
        // unread invitation in the local store.
        em.contactManager().addContact("1001", "加个好友");
        login("1001");
        assertEquals(1, new InviteMessgeDao(Application.getInstance()).getUnreadMessagesCount());
        NewFriendsMsgActivity act = start(NewFriendsMsgActivity.class, null);
        ListView list = act.findViewById(R.id.list);
        assertTrue(Wait.until(() -> list.getAdapter() != null));
        // Builds row 0 straight from the adapter instead of waiting for the list to lay it out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李四", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Opening the screen is expected to have reset the unread count to zero.
        assertEquals(0, new InviteMessgeDao(act).getUnreadMessagesCount());
        row.findViewById(R.id.agree).performClick();
        // Tapping agree accepts the invite, so the server's contact list for 1001 now contains
        // 1002.
        assertTrue(em.contactManager().getAllContactsFromServer().contains("1002"));
    }

    @Test
    public void forwardPicksContactConfirmsAndChatSendsTheMessage() throws Exception {
        befriend("wa", "wb");
        // befriend left wb logged in, so wb sends this message to wa; its id is what the forward
        // screen looks up.
        EMMessage msg = EMMessage.createTxtSendMessage("fwd me", "wa");
        em.chatManager().sendMessage(msg);
        ForwardMessageActivity fwd = start(ForwardMessageActivity.class, new Intent().putExtra("forward_msg_id", msg.getMsgId()));
        ListView list = fwd.findViewById(R.id.list);
        // wb's one contact, wa, is the only forward target.
        assertTrue(Wait.until(() -> list.getAdapter().getCount() == 1));
        list.performItemClick(null, 0, 0);
        // Confirms the forward in the dialog the tap opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Wait.until(fwd::isFinishing));
        Intent next = shadowOf(fwd).getNextStartedActivity();
        // The forward screen finishes and hands over an intent for the chat; starting ChatActivity
        // with it is what sends the forwarded copy.
        start(ChatActivity.class, next);
        // Logged in as wa, the conversation with wb holds the original and the forwarded copy,
        // hence two entries.
        assertEquals("[fwd me, fwd me]", texts("wa", "wb").toString());
    }

    @Test
    public void groupQrDecodesToGroupPayload() throws Exception {
        GroupQRImageActivity act = start(GroupQRImageActivity.class, new Intent().putExtra("groupId", "g42"));
        // Reads back the bitmap the screen put into its QR ImageView.
        Bitmap bmp = ((BitmapDrawable) ((ImageView) act.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        // ZXing decodes the ARGB pixels through a luminance source and a hybrid binarizer; the
        // payload must be exactly this JSON, with the group id as data.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
        assertEquals("{\"type\":1,\"data\":\"g42\"}", text);
    }

    /**
     * Registered under the "media" authority, it answers every query with one row whose only value
     * is "/sdcard/a.jpg". The caller's projection must have exactly one column, since MatrixCursor
     * rejects a row whose length differs from its column count.
     */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{"/sdcard/a.jpg"});
            return c;
        }
        /**
         * The remaining operations do nothing; only queries are served.
         */
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void imageGridReturnsPickedImage() {
        // "media" is the MediaStore authority, so the image grid's media query reaches Media
        // instead of a real store.
        Robolectric.setupContentProvider(Media.class, "media");
        ImageGridActivity act = start(ImageGridActivity.class, null);
        // The grid is the first child of the fragment's root view, found by its tag.
        GridView grid = (GridView) ((ViewGroup) act.getSupportFragmentManager().findFragmentByTag("ImageGridActivity").getView()).getChildAt(0);
        // Tapping the only image should finish the screen with RESULT_OK and its path in the
        // "path" extra.
        grid.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("/sdcard/a.jpg", shadowOf(act).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void userInfoIsFetchedStoredAndSurvivesRestart() {
        // The token lets the user-info lookups reach the app server.
        SysSharePres.getInstance().setValueByKey("app_token", "tok-zhangsan");
        Application.easeUserMap.clear();
        Application.easeUserList = new ArrayList<>();
        // With the in-memory store empty, the first lookup returns null and starts a fetch; the
        // test then waits for 1001 to appear in the map.
        assertNull(UserUtils.getEaseUserInfo("1001"));
        assertTrue(Wait.until(() -> Application.easeUserMap.containsKey("1001")));
        login("1002");
        // Fetches the logged-in user's own profile, which is expected to add 1002 to the map.
        DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
        assertTrue(Wait.until(() -> Application.easeUserMap.containsKey("1002")));
        Application.easeUserMap.clear(); // restart: the store is read back from the preferences
        Application.easeUserList = new ArrayList<>();
        // Both nicknames must come back although the map was cleared, so they were written to
        // persistent storage when fetched.
        assertEquals("张三", UserUtils.getEaseUserInfo("1001").getNick());
        assertEquals("李四", UserUtils.getEaseUserInfo("1002").getNick());
    }
}
