/*
 * Robolectric tests of the red packet and transfer screens, covering the following areas. Transfer
 * amount checks and transfer details. The change balance and identity photo upload. Bank card
 * binding with a pay password. Limits on group packets. How ObjectResponseHandler turns request
 * errors into callback codes. The full path from a chat's red packet button through payment into
 * the chat's message list. Field a holds the screen most recently started or built, and click,
 * type, text, tip and dialog all act on it, so each start changes their target. Payment success is
 * switched with RedPacket.setPaid, which is reset to unpaid before every test.
 */
package com.easemob.redpacketui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.easechat.ChatTest;
import com.cyvovik.frame.easechat.activity.ChatActivity;
import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.network.ObjectResponseHandler;
import com.easemob.redpacketsdk.network.VolleyErrorConverter;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;
import com.easemob.redpacketui.ui.activity.RPGroupMemberActivity;
import com.easemob.redpacketui.ui.activity.RPTransferActivity;
import com.easemob.redpacketui.ui.activity.RPTransferDetailActivity;
import com.easemob.redpacketui.ui.fragment.GroupPacketFragment;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.cqpaxc.Wait;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    /**
     * Target of the helpers. start and the group packet tests set it; pay reads it to see the form
     * finish while the chat is held separately.
     */
    private FragmentActivity a;

    @Before
    public void unpaid() {
        // Each test begins with payments failing, so pay flows see the incomplete case first.
        RedPacket.getInstance().setPaid(false);
    }

    private <T extends FragmentActivity> T start(Class<T> c, RedPacketInfo info) {
        return start(c, new Intent().putExtra("red_packet_info", info));
    }

    private <T extends FragmentActivity> T start(Class<T> c, Intent intent) {
        // setClass forces the component to c, so an intent captured from another activity can be
        // launched as c. The built activity is also stored in a.
        return (T) (a = Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get());
    }

    /** The chat of the signed-in user me with the other user or group. */
    private ChatActivity chat(String me, String other, int chatType) {
        ChatTest.login(me);
        return start(ChatActivity.class, new Intent().putExtra("userId", other).putExtra("chatType", chatType));
    }

    /** Taps the chat's last message and returns the screen it started. */
    private Intent tapLast(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.list);
        // The newest message is the last adapter row.
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(null, last, last);
        return shadowOf(chat).getNextStartedActivity();
    }

    /** The chat's red-packet button: follows it to the form it starts. */
    private Intent openForm(ChatActivity chat) {
        click(R.id.btn_red_packet);
        // The button starts the form for a result, so its intent is kept to deliver the result
        // back against.
        Intent form = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Starting the form moves a to it, so the following clicks hit the form and not the chat.
        start(RPTransferActivity.class, form);
        return form;
    }

    /** Sends the form: unpaid (the form stays, nothing goes back), then paid, and hands the result to the chat. */
    private void pay(int send, ChatActivity chat, Intent form) {
        click(send);
        dialog("noPwdPayDialog", AlertDialog.BUTTON_POSITIVE);
        // With payment off, confirming the no-password dialog ends in a tip that payment is
        // incomplete, and the form stays open.
        assertEquals("支付未完成", dialog("tipsDialog", 0));
        assertFalse(a.isFinishing());
        RedPacket.getInstance().setPaid(true);
        click(send);
        dialog("noPwdPayDialog", AlertDialog.BUTTON_POSITIVE);
        assertTrue(Wait.until(a::isFinishing));
        // Robolectric does not carry results between separately built activities, so the form's
        // result code and intent are handed to the chat here.
        shadowOf(chat).receiveResult(form, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    private void type(int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tap a second after the last one (the click guard drops quicker ones). */
    private void click(int id) {
        // The looper clock is advanced one second before every tap, so the screens' click guard
        // never drops a test tap and pending posted work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
    }

    private String tip() {
        // Input check tips appear in a popup window whose content view is a single TextView.
        return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getText().toString();
    }

    private DialogFragment shown(String tag) {
        // Dialog fragments are committed asynchronously, so the lookup waits until the tag is
        // present.
        assertTrue(Wait.until(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null));
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Presses the button of the dialog shown under tag and returns the dialog's message. */
    private String dialog(String tag, int button) {
        AlertDialog d = (AlertDialog) shown(tag).getDialog();
        // A button of 0 means read the message without pressing anything.
        if (button != 0) d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf turns a null message into "null" instead of throwing.
        return String.valueOf(shadowOf(d).getMessage());
    }

    @Test
    public void transfer() {
        start(RPTransferActivity.class, new RedPacketInfo());
        View button = a.findViewById(R.id.btn_transfer_money);
        click(R.id.btn_transfer_money);
        // Tapping with no amount gives a tip; 0.00 is rejected as invalid input.
        assertEquals("请输入转账金额", tip());
        type(R.id.et_transfer_money, "0.00");
        assertEquals("转账金额输入有误", tip());
        type(R.id.et_transfer_money, "300");
        // 300 is above the 200.00 limit for one transfer, so the button stops taking clicks.
        assertFalse(button.isClickable());
        assertEquals("单笔转账金额不可超过200.00元", tip());
        type(R.id.et_transfer_money, "12.345");
        // Input is cut, not rounded, to two decimals: 12.345 becomes 12.34.
        assertEquals("12.34", text(R.id.et_transfer_money));
        assertTrue(button.isClickable());
    }

    @Test
    public void transferDetail() {
        RedPacketInfo info = new RedPacketInfo();
        info.moneyMsgDirect = "SEND";
        info.transferTime = "0";
        start(RPTransferDetailActivity.class, info);
        // With SEND and a transferTime of "0", the sign shows minus and both the money and time
        // rows are hidden.
        assertEquals("-", text(R.id.tv_transfer_detail_add));
        assertEquals(View.GONE, a.findViewById(R.id.ll_transfer_detail_money).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_transfer_detail_time).getVisibility());
        info.moneyMsgDirect = "RECEIVE";
        info.transferTime = "2024-05-01 10:00";
        // The same info object, changed and started again, gives the receiving view with a plus
        // sign and the shown time.
        start(RPTransferDetailActivity.class, info);
        assertEquals("+", text(R.id.tv_transfer_detail_add));
        assertEquals("2024-05-01 10:00", text(R.id.tv_transfer_detail_time));
        click(R.id.tv_transfer_detail_change);
        assertEquals(RPChangeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private void pickPhoto(int id, File photo) {
        pickPhoto(id, Uri.fromFile(photo));
    }

    private void pickPhoto(int id, Uri photo) {
        click(id);
        ((View) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_choose_album)).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    public void changeAndIdentityCheck() throws Exception {
        start(RPChangeActivity.class, new RedPacketInfo());
        // A fresh RedPacketInfo shows a zero balance formatted to two decimals.
        assertEquals("￥0.00", text(R.id.tv_change_balance));
        click(R.id.tv_change_verify);
        // The verification form is shown through posted work, so the looper is drained before
        // using it.
        shadowOf(Looper.getMainLooper()).idle();
        // A real 40 by 30 PNG is written, so the screen has a decodable file behind the picked
        // uri.
        File photo = File.createTempFile("idcard", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Submit stays disabled until both the front and back pictures are picked.
        assertFalse(a.findViewById(R.id.btn_submit_review).isEnabled());
        pickPhoto(R.id.iv_vi_front_picture, photo);
        pickPhoto(R.id.iv_vi_behind_picture, photo);
        assertTrue(a.findViewById(R.id.btn_submit_review).isEnabled());
        click(R.id.btn_submit_review);
        // The first call only reads the message; the second confirms it. The form then leaves the
        // back stack and the change title returns.
        assertEquals("上传成功，身份信息审核中", dialog("HintMessageDialog", 0));
        dialog("HintMessageDialog", AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("零钱", text(R.id.rp_title_text));
    }

    @Test
    public void pickedPhotoTheGalleryDoesNotFindIsTold() {
        // This registers a provider that answers every query with an empty cursor holding only the
        // DATA column. The picked content uri therefore resolves to no file path.
        ShadowContentResolver.registerProviderInternal("rp.gallery", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[]{MediaStore.Images.Media.DATA}); }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        start(RPChangeActivity.class, new RedPacketInfo());
        click(R.id.tv_change_verify);
        shadowOf(Looper.getMainLooper()).idle();
        pickPhoto(R.id.iv_vi_front_picture, Uri.parse("content://rp.gallery/images/1"));
        // The screen reports that no image was found and keeps submit disabled.
        assertEquals("没有找到图片", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.btn_submit_review).isEnabled());
    }

    /** The views in a screen's fragment container after the screen is recreated (as on rotation). */
    private <T extends FragmentActivity> int formsAfterRecreate(Class<T> c, int container) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("red_packet_info", new RedPacketInfo());
        // recreate destroys and rebuilds the activity as a configuration change does. A count of
        // one child shows the restored fragment and the fresh setup do not stack two forms.
        T recreated = Robolectric.buildActivity(c, intent).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) recreated.findViewById(container)).getChildCount();
    }

    @Test
    public void recreatedScreensShowOneForm() {
        assertEquals(1, formsAfterRecreate(RPChangeActivity.class, R.id.change_fragment_container));
        assertEquals(1, formsAfterRecreate(RPTransferActivity.class, R.id.transfer_fragment_container));
        assertEquals(1, formsAfterRecreate(RPBankCardActivity.class, R.id.bc_fragment_container));
    }

    @Test
    public void requestErrorsReachTheCallback() {
        List<String> errors = new ArrayList<>();
        ObjectResponseHandler<String> handler = new ObjectResponseHandler<String>(RuntimeEnvironment.getApplication()) {
            protected void onObjectResult(JSONObject json) { }
        };
        handler.setCallback(new RPValueCallback<String>() {
            public void onSuccess(String value) { }
            public void onError(String code, String message) { errors.add(code + " " + message); }
        });
        // A 500 response with an empty body still converts to JSON with a message field. The
        // callback then gets code "500" and an empty message.
        ServerError serverError = new ServerError(new NetworkResponse(500, new byte[0], Collections.emptyMap(), false));
        assertTrue(VolleyErrorConverter.toErrorJson(serverError).has("message"));
        handler.onErrorResponse(serverError);
        // A JSON error message supplies the code, here 3011, with an empty message.
        handler.onErrorResponse(new VolleyError("{\"code\":\"3011\"}"));
        // A message that is not JSON reaches the callback whole, with code -103.
        handler.onErrorResponse(new VolleyError("<html><style>p{margin:0}</style>Bad Gateway</html>"));
        assertEquals(Arrays.asList("500 ", "3011 ", "-103 <html><style>p{margin:0}</style>Bad Gateway</html>"), errors);
    }

    @Test
    public void bankCardAndPayPassword() {
        start(RPBankCardActivity.class, new Intent());
        click(R.id.btn_card_next);
        // Next with empty fields is refused with a toast asking for complete card details.
        assertEquals("请填写完整的银行卡信息", ShadowToast.getTextOfLatestToast());
        click(R.id.tv_card_province);
        // Row 0 of the province list and then of the city list is picked; the assertions below
        // show row 0 is 重庆市.
        pickRow(0);
        click(R.id.tv_card_city);
        pickRow(0);
        click(R.id.tv_card_branch);
        View dialogView = shown("bankCityList").getView();
        ((EditText) dialogView.findViewById(R.id.ed_search)).setText("支行");
        assertEquals("请输入具体的信息", ShadowToast.getTextOfLatestToast());
        ((EditText) dialogView.findViewById(R.id.ed_search)).setText("江北");
        assertEquals(1, ((ListView) dialogView.findViewById(R.id.bank_city_list)).getAdapter().getCount());
        pickRow(0);
        assertEquals("重庆市", text(R.id.tv_card_province));
        assertEquals("建设银行重庆江北支行", text(R.id.tv_card_branch));
        type(R.id.et_card_no, "6222020000000000");
        type(R.id.et_card_phone, "13800000000");
        click(R.id.btn_card_next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设置支付密码", text(R.id.rp_title_text));
        type(R.id.et_pay_pwd, "123456");
        click(R.id.btn_pwd_next);
        // The first password moves to the confirm step, and one back press returns to the first
        // step.
        assertEquals("请再次输入支付密码", text(R.id.tv_pwd_hint));
        a.onBackPressed();
        assertEquals("请设置6位数字支付密码", text(R.id.tv_pwd_hint));
        // A second back leaves the password form for the card form. A third back asks through
        // HintMessageDialog, and confirming finishes the screen.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("添加银行卡", text(R.id.rp_title_text));
        a.onBackPressed();
        dialog("HintMessageDialog", AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void boundCardAndPayPasswordAreKeptAndChecked() {
        start(RPBankCardActivity.class, new Intent());
        for (int id : new int[]{R.id.tv_card_province, R.id.tv_card_city, R.id.tv_card_branch}) {
            click(id);
            pickRow(0);
        }
        type(R.id.et_card_no, "6222020000000000");
        type(R.id.et_card_phone, "13800000000");
        click(R.id.btn_card_next);
        shadowOf(Looper.getMainLooper()).idle();
        // After the 654321 mismatch the form asks for the first entry again, so the last two
        // 123456 entries set and confirm the password.
        for (String pwd : new String[]{"123456", "654321", "123456", "123456"}) {
            type(R.id.et_pay_pwd, pwd);
            click(R.id.btn_pwd_next);
            if (pwd.equals("654321")) assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        RPPreferenceManager sdk = RPPreferenceManager.getInstance();
        // The bound card and password are kept in RPPreferenceManager, and later payments are
        // checked against them.
        assertEquals("6222020000000000 123456", sdk.getCardNo() + " " + sdk.getPayPwd());
        start(RPTransferActivity.class, new RedPacketInfo());
        type(R.id.et_transfer_money, "1");
        click(R.id.btn_transfer_money);
        // With a card bound, the transfer pays through pwdPayDialog. 000000 is rejected, and
        // 123456 is accepted but still ends incomplete because payment is off.
        payWith("000000");
        assertEquals("支付密码错误，请重新输入", dialog("tipsDialog", AlertDialog.BUTTON_POSITIVE));
        payWith("123456");
        assertEquals("支付未完成", dialog("tipsDialog", 0));
    }

    /** Types the password into the password pay dialog and pays. */
    private void payWith(String pwd) {
        ((EditText) shadowOf((AlertDialog) shown("pwdPayDialog").getDialog()).getView()).setText(pwd);
        dialog("pwdPayDialog", AlertDialog.BUTTON_POSITIVE);
    }

    private void pickRow(int row) {
        ((ListView) shown("bankCityList").getView().findViewById(R.id.bank_city_list)).performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void groupPacket() {
        // The fragment is hosted in a plain FragmentActivity so it can be tested without a full
        // screen.
        a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, GroupPacketFragment.newInstance(new RedPacketInfo())).commit();
        shadowOf(Looper.getMainLooper()).idle();
        View send = a.findViewById(R.id.btn_group_put_money);
        type(R.id.et_money_amount, "10");
        // An amount without a count gives a tip asking for the number of packets.
        assertEquals("请选择红包个数", text(R.id.tv_popup_msg));
        type(R.id.et_money_count, "101");
        // More than 100 packets at once is refused.
        assertEquals("一次最多可发100个红包", text(R.id.tv_popup_msg));
        type(R.id.et_money_count, "4");
        assertTrue(send.isClickable());
        assertEquals("￥10.00", text(R.id.tv_money));
        type(R.id.et_money_amount, "1000");
        // In this mode the amount is the total and is checked per packet: 1000 over 4 is 250,
        // above the 200.00 cap.
        assertEquals("单个红包金额不可超过200.00元", text(R.id.tv_popup_msg));
        type(R.id.et_money_amount, "100");
        // 100 over 4 is 25, within the limits, so the tip hides.
        assertEquals(View.GONE, a.findViewById(R.id.pop_layout).getVisibility());
        assertTrue(send.isClickable());
        type(R.id.et_money_amount, "0.03");
        // 0.03 over 4 is 0.0075, below the 0.01 minimum, so sending is blocked.
        assertEquals("单个红包金额不可低于0.01元", text(R.id.tv_popup_msg));
        assertFalse(send.isClickable());
        type(R.id.et_money_amount, "10");
        click(R.id.tv_change_type);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Switching type turns the amount field into the per-packet amount: a total of 10 over 4
        // shows 2.50, while the total stays 10.00.
        assertEquals("2.50", text(R.id.et_money_amount));
        assertEquals("￥10.00", text(R.id.tv_money));
        for (int i = 0; i < 4; i++) click(R.id.btn_layout);
        assertEquals("恭喜发财，大吉大利！", text(R.id.et_greetings));
    }

    @Test
    public void equalGroupPacketOverTheLimitIsNotPaid() {
        a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, GroupPacketFragment.newInstance(new RedPacketInfo())).commit();
        shadowOf(Looper.getMainLooper()).idle();
        type(R.id.et_money_amount, "10");
        type(R.id.et_money_count, "4");
        click(R.id.tv_change_type);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After switching, 250 is the per-packet amount, above 200.00, so the send tap shows the
        // tip and no pay dialog opens.
        type(R.id.et_money_amount, "250");
        click(R.id.btn_group_put_money);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("单个红包金额不可超过200.00元", text(R.id.tv_popup_msg));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("noPwdPayDialog"));
    }

    @Test
    public void transferFromSingleChat() throws Exception {
        AppServer.start();
        // The token lets AppServer answer user lookups for the receiver's name and avatar.
        SysSharePres.getInstance().setValueByKey("app_token", "tok-zhangsan");
        ChatTest.login("1002");
        ChatActivity chat = chat("1001", "1002", 1);
        // User info arrives asynchronously, so the test waits until the cache holds 1002.
        assertTrue(Wait.until(() -> Application.getEaseUserInfoMap().containsKey("1002")));
        Intent form = openForm(chat);
        assertEquals("李四", text(R.id.tv_transfer_name));
        RedPacketInfo to = form.getParcelableExtra("red_packet_info");
        // The receiver's id and avatar in the form come from the AppServer user record.
        assertEquals("1002 " + AppServer.users.get("1002").get("headImgurl"), to.toUserId + " " + to.toAvatarUrl);
        type(R.id.et_transfer_money, "12.34");
        pay(R.id.btn_transfer_money, chat, form);
        // The transfer is the chat's last message; opened from the sender's side it shows a minus
        // sign.
        start(RPTransferDetailActivity.class, tapLast(chat));
        assertEquals("-", text(R.id.tv_transfer_detail_add));
        // The same message seen from 1002's chat with 1001 shows a plus sign and the amount paid.
        start(RPTransferDetailActivity.class, tapLast(chat("1002", "1001", 1)));
        assertEquals("+", text(R.id.tv_transfer_detail_add));
        assertEquals("12.34", text(R.id.tv_transfer_detail_money));
    }

    @Test
    public void groupPacketFromGroupChat() throws Exception {
        ChatTest.login("g1");
        ChatTest.login("g2");
        ChatTest.login("g0");
        // g0 creates a group with g1 and g2 as members, so the group holds three people.
        String id = EMClient.getInstance().groupManager().createGroup("Red", "", new String[]{"g1", "g2"}, false).getGroupId();
        ChatActivity chat = chat("g0", id, 2);
        Intent form = openForm(chat);
        assertEquals("本群共3人", text(R.id.tv_group_count));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_members).getVisibility());
        click(R.id.layout_members);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity members = Robolectric.buildActivity(RPGroupMemberActivity.class, pick).setup().get();
        ListView list = (ListView) ((ViewGroup) members.findViewById(android.R.id.content)).getChildAt(0);
        // The member list has four rows for three members, and row 3 holds g2.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("g2", list.getAdapter().getItem(3));
        list.performItemClick(null, 3, 3);
        shadowOf(a).receiveResult(pick, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        // Choosing g2 makes it the only receiver named on the form.
        assertEquals("g2", text(R.id.tv_receive_name));
        type(R.id.et_money_amount, "5");
        pay(R.id.btn_group_put_money, chat, form);
        // Signing in as g1 reads the group conversation from a member's side, where the packet
        // must be the last message.
        ChatTest.login("g1");
        List<EMMessage> all = EMClient.getInstance().chatManager().getConversation(id).getAllMessages();
        EMMessage last = all.get(all.size() - 1);
        assertEquals("[红包] 恭喜发财，大吉大利！", ((EMTextMessageBody) last.getBody()).getMessage());
    }
}
