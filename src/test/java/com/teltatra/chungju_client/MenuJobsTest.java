package com.teltatra.chungju_client;

import static com.teltatra.chungju_client.AppTestSupport.confirmDialog;
import static com.teltatra.chungju_client.AppTestSupport.runFor;
import static com.teltatra.chungju_client.AppTestSupport.runUntil;
import static com.teltatra.chungju_client.AppTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teltatra.chungju_client.fragment.CustomerCenterFragment;
import com.teltatra.chungju_client.fragment.CustomerFAQDetailFragment;
import com.teltatra.chungju_client.fragment.CustomerFAQFragment;
import com.teltatra.chungju_client.fragment.CustomerOneByOneDetailFragment;
import com.teltatra.chungju_client.fragment.CustomerOneByOneFragment;
import com.teltatra.chungju_client.fragment.CustomerOneByOneWriteFragment;
import com.teltatra.chungju_client.fragment.HistroyCallFragment;
import com.teltatra.chungju_client.fragment.MainFragment;
import com.teltatra.chungju_client.fragment.TaxiCallSettingFragment;
import com.teltatra.chungju_client.fragment.TaxiChangeSettingFragment;
import com.teltatra.chungju_client.fragment.TaxiChangeSettingInfoFragment;
import com.teltatra.chungju_client.fragment.TaxiCurrentCallSettingFragment;
import com.teltatra.chungju_client.fragment.TaxiMsgSuccessFragment;
import com.teltatra.chungju_client.info.MenuInfo;
import com.teltatra.chungju_client.listener.NetworkResultListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.network.NetworkHelper;
import com.teltatra.chungju_client.network.NetworkLoader;
import com.teltatra.chungju_client.statics.NetworkStatics.NET_API;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import standin.TaxiApi;

/** The drawer's and the settings' screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    /**
     * Set in start() before every test and read by the helper methods.
     */
    private MainActivity activity;
    private JavaTaxiApplication app;

    @Before
    public void start() throws Exception {
        // Reset comes before the launch, so the counts asserted later see only this test's calls,
        // inquiries and contacts.
        TaxiApi.reset();
        activity = AppTestSupport.startApp();
        app = activity.getApp();
    }

    @Test
    public void historyPagesAndARowCallsAgain() throws Exception {
        // Seeds six calls, one more than a history page of 5, so the list needs a second page.
        for (int i = 1; i <= 6; i++) {
            JSONObject order = send(NET_API.REQUEST_FAST_CALL, NetworkHelper.ApiParamRequestFastCall(app.getPhoneNumber(),
                    "36.9716", "127.9284", "출발" + i, "", "", "36.99", "127.93", "목적지" + i, "", "AOS", "1"));
            // Each order is cancelled using the call number from its own reply.
            send(NET_API.REQUEST_CALL_ORDER_CANCEL, NetworkHelper.ApiParamGetRequestCallStatus(app.getPhoneNumber(), order.getString("콜번호")));
        }
        fromDrawer(R.id.btnGoHistoryCall, HistroyCallFragment.class);
        ListView list = activity.findViewById(R.id.listViewHistroyCall);
        // a page is 5 rows: the end of the list (when all show, at once) loads the 6th
        runUntil(() -> list.getCount() >= 5);
        // Selecting the last row brings the list's end into view, which makes the screen load the
        // next page.
        list.setSelection(list.getCount() - 1);
        runUntil(() -> list.getCount() == 6);
        // The newest entry comes first: row 0 is the sixth call.
        assertEquals("출발6", row(list, 0).get("poiname"));

        // Position 5 is the oldest row, the first call; tapping it goes back to MainFragment in
        // direct mode with that call's destination, 목적지1.
        list.performItemClick(null, 5, 5);
        runUntil(() -> top(activity) instanceof MainFragment);
        MainFragment main = (MainFragment) top(activity);
        assertTrue(main.isDirect());
        assertEquals("목적지1", ((TextView) main.getView().findViewById(R.id.tvEnd)).getText().toString());
    }

    @Test
    public void faqCategoriesPagedListAndDetail() throws Exception {
        fromDrawer(R.id.btnGoFAQ, CustomerCenterFragment.class);
        open(R.id.btnGoCustomerFAQ, CustomerFAQFragment.class);
        ListView list = activity.findViewById(R.id.listViewFaq);
        runUntil(() -> list.getCount() >= 5);
        // The first category is selected before anything is chosen.
        assertEquals("택시 호출", text(R.id.textViewSpinner));
        list.setSelection(list.getCount() - 1);
        // Six rows after the second page means that page brought one more.
        runUntil(() -> list.getCount() == 6);

        list.performItemClick(null, 5, 5);
        runUntil(() -> top(activity) instanceof CustomerFAQDetailFragment);
        assertEquals("탑승 후에는 어떻게 되나요?", text(R.id.textViewTitle));
    }

    @Test
    public void inquiryWrittenListedAndEdited() throws Exception {
        fromDrawer(R.id.btnGoFAQ, CustomerCenterFragment.class);
        open(R.id.btnGoCustomerOneByOne, CustomerOneByOneFragment.class);
        open(R.id.btnMakeOneByOne, CustomerOneByOneWriteFragment.class);
        // The category list arrives from the server; saving before it comes takes another path,
        // tried in a later test.
        runUntil(() -> text(R.id.textViewSpinner).equals("호출 및 배차"));
        ((EditText) activity.findViewById(R.id.editTextWrite)).setText("영수증을 받고 싶어요");
        activity.findViewById(R.id.btnSaveOneByOne).performClick();
        // The success dialog must be confirmed before the list screen comes back.
        awaitDialog(R.string.taxicall_onebyone_content_success);
        confirmDialog();
        runUntil(() -> top(activity) instanceof CustomerOneByOneFragment);
        ListView list = activity.findViewById(R.id.listViewOneByOne);
        runUntil(() -> list.getCount() == 1);

        list.performItemClick(null, 0, 0);
        runUntil(() -> top(activity) instanceof CustomerOneByOneDetailFragment);
        activity.findViewById(R.id.btnModify).performClick();
        ((EditText) activity.findViewById(R.id.editTextContent)).setText("영수증을 메일로 받고 싶어요");
        activity.findViewById(R.id.btnSave).performClick();
        awaitDialog(R.string.taxicall_onebyone_content_modify);
        confirmDialog();
        // The detail screen shows the edited text as soon as the modify dialog is confirmed.
        assertEquals("영수증을 메일로 받고 싶어요", text(R.id.textViewContent));
        activity.findViewById(R.id.btnClose).performClick();
        // After closing, the list still has one row, so the edit changed the inquiry in place
        // instead of adding one.
        runUntil(() -> top(activity) instanceof CustomerOneByOneFragment && list.getAdapter().getCount() == 1);
        assertEquals("영수증을 메일로 받고 싶어요", row(list, 0).get("상세내용"));
    }

    @Test
    public void callOptionsGoWithTheNextCall() throws Exception {
        fromDrawer(R.id.btnTaxiCallSetting, TaxiCallSettingFragment.class);
        activity.findViewById(R.id.cb_card_possible).performClick();
        ((EditText) activity.findViewById(R.id.et_memo_msg)).setText("정문 앞");
        activity.findViewById(R.id.btnTaxiSave).performClick();
        confirmDialog();
        runUntil(() -> top(activity) instanceof MainFragment);
        // The stored option string after ticking the card box and writing a memo.
        assertEquals("1:1:1:1", app.getCallOptionSetting());

        // nothing in the app opens the current-call screen; opened, it starts from the options above
        activity.addTransaction(TaxiCurrentCallSettingFragment.class);
        runUntil(() -> top(activity) instanceof TaxiCurrentCallSettingFragment);
        // The memo field starts with the text saved on the settings screen.
        EditText memo = activity.findViewById(R.id.et_memo_msg_c);
        assertEquals("정문 앞", memo.getText().toString());
        memo.setText("후문");
        activity.findViewById(R.id.btnTaxiSave).performClick();
        confirmDialog();
        runUntil(() -> top(activity) instanceof MainFragment);
        assertTrue(app.getCurrentCallOption(false));

        top(activity).getView().findViewById(R.id.btnFastCall).performClick();
        // The call index is set once the fast call's reply has come back.
        runUntil(() -> !app.getCallIdx().isEmpty());
        // The call's options are read back from the server's history, since that shows what was
        // actually sent with the call.
        JSONObject call = send(NET_API.GET_HISTORTY_CALL_INFO, NetworkHelper.ApiParamGetHistoryCallInfo(app.getPhoneNumber()))
                .getJSONArray("이용정보").getJSONObject(0);
        assertEquals("후문", call.getString("detailname"));
        // Card payment is looked for in both the name and the address, so the check passes
        // whichever field carries it.
        assertTrue(call.toString(), (call.getString("poiname") + call.getString("poiaddress")).contains("(카드결제)"));
    }

    @Test
    public void safeReturnContactsSavedAndShownOnPush() throws Exception {
        // the drawer's entry only tells that the screen is not open yet
        activity.findViewById(R.id.imageViewMenu).performClick();
        // Half a second of frames lets the drawer's slide finish before its button is tapped.
        runFor(500);
        activity.findViewById(R.id.btnGoSetting).performClick();
        awaitDialog(R.string.taxicall_safe_setting_alert);
        confirmDialog();

        // Opened through goSubMenu, because the drawer entry only shows the alert above.
        activity.goSubMenu(MenuInfo.MENU.SETTING, null, true);
        runUntil(() -> top(activity) instanceof TaxiChangeSettingFragment);
        open(R.id.layouBtnSafeSettingInfo, TaxiChangeSettingInfoFragment.class);
        activity.findViewById(R.id.btnConfirm).performClick();
        runUntil(() -> top(activity) instanceof TaxiChangeSettingFragment);

        // Gives the contacts authority a provider, so the contact lookups after the pick have rows
        // to read.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.findViewById(R.id.btnAddPhoneNum).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result names contact 7, the _ID of the provider's single contact row.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        runFor(200);
        // One picked contact gives one row.
        assertEquals(1, ((ListView) activity.findViewById(R.id.listViewSafeContact)).getCount());
        activity.findViewById(R.id.btnTaxiSave).performClick();
        awaitDialog(R.string.taxicall_safe_setting_save_alert);
        confirmDialog();
        assertEquals("010-9876-5432", app.getSecureContractMember().get(0).get("phoneNum"));
        assertTrue(app.getSecureContractOnOff(false) && app.getSecureContractOnOffCur(false));
        // The same number is stored in the app's preferences and on the server, with the switch on
        // in both places.
        assertEquals(Arrays.asList("010-9876-5432"), TaxiApi.safeContacts(app.getPhoneNumber()));
        assertTrue(TaxiApi.safeOn(app.getPhoneNumber()));

        // A push bundle handed to onNewIntent, as the push handling would give it; with act 6 the
        // app opens TaxiMsgSuccessFragment.
        Bundle push = new Bundle();
        push.putString("act", "6");
        activity.onNewIntent(new Intent(activity, MainActivity.class).putExtra("FCM_PUSH_BUNDLE_DATA", push));
        runUntil(() -> top(activity) instanceof TaxiMsgSuccessFragment);
        assertEquals("김안심", text(R.id.textViewName1));
        // The screen lists the name and number of the contact saved above.
        assertEquals("010-9876-5432", text(R.id.textViewPhone1));
    }

    @Test
    public void emptyHistoryAndUnfinishedInquiriesGetTheirMessages() throws Exception {
        fromDrawer(R.id.btnGoHistoryCall, HistroyCallFragment.class);
        // With the server reset, the history is empty and its message is shown.
        runUntil(() -> text(R.id.tv_History_msg).equals("콜 이력이 없습니다."));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_History_msg).getVisibility());

        activity.findViewById(R.id.btnClose).performClick();
        runUntil(() -> top(activity) instanceof MainFragment);
        fromDrawer(R.id.btnGoFAQ, CustomerCenterFragment.class);
        open(R.id.btnGoCustomerOneByOne, CustomerOneByOneFragment.class);
        // saved before the categories came: no category
        activity.findViewById(R.id.btnMakeOneByOne).performClick();
        // Running the transaction at once makes the write screen's button exist before the
        // categories arrive, so this save meets the missing-category check.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.findViewById(R.id.btnSaveOneByOne).performClick();
        awaitDialog(R.string.taxicall_onebyone_spinner_text);
        confirmDialog();
        runUntil(() -> text(R.id.textViewSpinner).equals("호출 및 배차"));
        // Once a category is chosen but the content is still empty, saving gives the content
        // message.
        activity.findViewById(R.id.btnSaveOneByOne).performClick();
        awaitDialog(R.string.taxicall_onebyone_content_text);
        confirmDialog();
        // Neither failed save returns to the list screen.
        assertFalse(top(activity) instanceof CustomerOneByOneFragment);
        // The server holds no inquiry, so neither failed attempt was sent.
        assertEquals("0", send(NET_API.GET_ONEBYONE_LIST_INFO, NetworkHelper.ApiParamGetOneByOneListlInfo(app.getPhoneNumber()))
                .getString("tCount"));
    }

    /** Opens the drawer from the main screen and taps one of its entries. */
    private void fromDrawer(int entry, Class<? extends Fragment> screen) throws InterruptedException {
        // The menu button opens the drawer; the frames that follow run its slide, so its entries
        // can be clicked.
        activity.findViewById(R.id.imageViewMenu).performClick();
        runFor(500);
        open(entry, screen);
    }

    private void open(int button, Class<? extends Fragment> screen) throws InterruptedException {
        activity.findViewById(button).performClick();
        // isInstance accepts the class or a subclass of it as the top fragment.
        runUntil(() -> screen.isInstance(top(activity)));
    }

    private String text(int id) {
        // Read from the top fragment's view rather than the activity, so a view with the same id
        // in a hidden fragment below is not picked.
        return ((TextView) top(activity).getView().findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> row(ListView list, int position) {
        return (Map<String, String>) list.getItemAtPosition(position);
    }

    private void awaitDialog(int message) throws InterruptedException {
        String expected = activity.getString(message);
        runUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dialog that is no longer showing is skipped, so an earlier dismissed dialog with
            // the same text does not count.
            TextView content = d == null || !d.isShowing() ? null : d.findViewById(R.id.commonDialogContent);
            return content != null && content.getText().toString().equals(expected);
        });
    }

    /** One request through the app's network layer; the server's reply. */
    private JSONObject send(NET_API api, JSONObject params) throws InterruptedException {
        // A one-element array lets the listener store the reply; null means nothing has been
        // answered yet.
        JSONObject[] reply = {null};
        NetworkData data = new NetworkData(activity, null, NetworkData.RequestType.POST_PARAM, api.getAPIURL());
        data.setRequestParams(params);
        NetworkLoader.getInstance().sendRequest(data, new NetworkResultListener() {
            @Override
            public void onSuccess(NetworkData d) {
                reply[0] = d.getResult();
            }

            @Override
            public void onError(NetworkData d) {
                // An error gives an empty object so the wait still ends; a caller's getString on
                // it then throws JSONException for the missing key.
                reply[0] = new JSONObject();
            }
        });
        // The reply comes through the main looper, so the wait steps the looper instead of just
        // sleeping.
        runUntil(() -> reply[0] != null);
        return reply[0];
    }

    /** The contacts app's provider with one contact that has one number. */
    private static final class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Phone-kind URIs get a single number row; every other query gets the single contact
            // row with id 7 and a phone flag of 1.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[] {"010-9876-5432"});
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[] {"7", "김안심", "1"});
            return contact;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
