/*
 * Robolectric tests that log in, drive the "doctor says" screens (feed, question lists, question
 * details, a doctor's ask page, specials and the user's history) and check both the texts shown
 * and the records BackendServer's store holds afterwards. Every test starts from Ui.login and
 * reaches each screen through Ui.open with the screen that launched it. Data arrives
 * asynchronously, so the helpers poll through Ui.waitUntil and lay lists out at a fixed phone size
 * before each look, so rows exist as children that can be searched by their text. Shared static
 * state matters: MediaPlayer listeners, PhotoActivity.bitmap and the toast record are set or
 * cleared by the tests that rely on them.
 */
package com.lmhy001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.bean.ShareInfo;
import com.cn.xm.twoversion.yunluhealth.wxapi.WXEntryActivity;
import com.cn.xm.yunluhealth.activity.MainActivity;
import com.cn.xm.yunluhealth.util.EncryptUtil;
import com.cn.xm.yunluhealth.widget.HospitalDialog;
import com.cn.xm.twoversion.yunluhealth.activity.DoctorOrderListActivity;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Bganswer;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail3;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Healthtj;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.MyDoctorSay;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.PhotoActivity;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.PhotoActivity2;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.QuestionActivity;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.QuestionDetail;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.QuestionDetail_Doctor;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.SayHealthActivity;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.SayHealthActivity2;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.SpecialDetialActivity;
import com.cn.xm.yunluhealth.zhimai.fragment.FindSecondFragment;
import com.cn.xm.yunluhealth.zhimai.fragment.Sayhealth1Fragment;
import com.cn.xm.yunluhealth.zhimai.fragment.Sayhealth2Fragment;
import com.cn.xm.yunluhealth.zhimai.fragment.SpecialDetialFragment1;
import com.cn.xm.yunluhealth.zhimai.fragment.SpecialDetialFragment2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;

/** "Doctor says" jobs (issue 15): the feed, questions and voice answers, paid questions, specials, my history. */
@RunWith(AppTestRunner.class)
public class DoctorSaysJobsTest {
    /** A seeded user with an id above 10000 (ids up to 10000 listen free everywhere); wallet 1.00. */
    private static final String USER = "13800000020";
    /**
     * Root address of the backend, read from a system property; expected media addresses are built
     * by appending a relative path such as "uploads/seed-voice-1.mp3" directly, so it must end
     * with a slash.
     */
    private static final String BASE = System.getProperty("yunlu.url");

    /**
     * Checks the feed header's hot answers and its two specials, the per-row price labels, and
     * that tapping a free hot answer starts and then stops its voice.
     */
    @Test
    public void feedShowsHotAnswersSpecialsAndPriceLabelsAndPlaysAnAnswer() {
        SayHealthActivity2 feed = openFeed();
        RecyclerView rows = (RecyclerView) fragment(feed, Sayhealth1Fragment.class).getView().findViewById(R.id.rv_list);
        final View header = headerOf(rows);
        waitText(header, "血压140/90需要吃药吗？"); // the most listened answers first
        String hot = Ui.texts(header);
        assertTrue(hot, hot.contains("体检发现子宫肌瘤2厘米，需要手术吗？") && hot.contains("经常胸闷应该做哪些检查？"));
        RecyclerView specials = (RecyclerView) header.findViewById(R.id.h_scrollView);
        // The seed data holds two specials, so the horizontal list's adapter must report exactly 2
        // items.
        assertEquals(2, specials.getAdapter().getItemCount());
        assertTrue(Ui.texts(specials), Ui.texts(specials).contains("妇科健康"));

        waitText(rowWith(rows, "备孕前需要做哪些检查？"), "1.50元听听"); // my question to 陈静: her own price (o601)
        waitText(rowWith(rows, "体检发现子宫肌瘤2厘米"), "免费听");

        // Must run before the click: the create listener only records players made after it is
        // set, so the single player counted below is the one this tap made.
        List<ShadowMediaPlayer> players = listenToPlayers();
        header.findViewById(R.id.rl_play2).performClick(); // the second hot answer is a free one
        assertEquals(1, players.size());
        // The player's source must be the exact backend address of the seeded voice file, compared
        // as a DataSource.
        assertEquals(DataSource.toDataSource(BASE + "uploads/seed-voice-1.mp3"), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        header.findViewById(R.id.rl_play2).performClick(); // the same one again stops it
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /**
     * Checks that the question tab narrows its list by a picked department and then by a search
     * word.
     */
    @Test
    public void questionListFiltersByDepartmentAndSearches() {
        SayHealthActivity2 feed = openFeed();
        // Switches to the question tab so that the second fragment has a view to search.
        feed.findViewById(R.id.tv_lookquestion).performClick();
        View page = fragment(feed, Sayhealth2Fragment.class).getView();
        RecyclerView rows = (RecyclerView) page.findViewById(R.id.rv_list);
        // Waits for a row from another department before filtering, so the later waitGone proves
        // the filter removed it rather than passing on a list that never loaded.
        rowWith(rows, "经常胸闷应该做哪些检查？");

        final View departments = page.findViewById(R.id.rlHFiltrate);
        Ui.waitUntil(new Callable<Boolean>() { // it opens once the department list has come: tap until it does
            public Boolean call() {
                if (!(ShadowDialog.getLatestDialog() instanceof HospitalDialog)) departments.performClick();
                return ShadowDialog.getLatestDialog() instanceof HospitalDialog;
            }
        });
        // pick waits until the department dialog is showing, then taps the row with this name.
        pick("妇产科");
        // The row from another department must leave, then one from the picked department must
        // appear.
        waitGone(rows, "经常胸闷应该做哪些检查？");
        rowWith(rows, "体检发现子宫肌瘤2厘米");

        // Opens the search box; the typed word must then replace the department result with the
        // matching question.
        feed.findViewById(R.id.search).performClick();
        ((EditText) feed.findViewById(R.id.et)).setText("备孕");
        waitGone(rows, "体检发现子宫肌瘤2厘米");
        rowWith(rows, "备孕前需要做哪些检查？");
    }

    /**
     * Checks that an empty question is refused, then that a question with a cropped album photo is
     * stored with its picture address, the user and no department.
     */
    @Test
    public void askAPublicQuestionWithAPhoto() throws Exception {
        // Storage write permission is granted before the screen opens, so the photo flow does not
        // stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SayHealthActivity2 feed = openFeed();
        feed.findViewById(R.id.ok).performClick();
        QuestionActivity ask = Ui.open(feed, QuestionActivity.class);
        // Submitting before any text is typed must only show the prompt toast.
        ask.findViewById(R.id.ok).performClick();
        assertEquals("请输入您的问题", ShadowToast.getTextOfLatestToast());

        android.widget.GridView grid = (android.widget.GridView) ask.findViewById(R.id.noScrollgridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // the add cell
        // Returns the uploaded address, which then serves as the key that finds this question's
        // record under a_purl.
        String photo = cropAndUpload(ask);
        ((EditText) ask.findViewById(R.id.et)).setText("最近总是失眠怎么办？\n\n");
        ask.findViewById(R.id.ok).performClick();
        Ui.waitToast("提交成功！");
        assertTrue(ask.isFinishing());
        // The finished screen reports result code 1 to the feed.
        assertEquals(1, shadowOf(ask).getResultCode());
        JsonObject question = stored("articles", "a_purl", photo);
        assertEquals("10020", question.get("u_id").getAsString());
        // A public question is stored with department 0; a question to a doctor is stored with
        // that doctor's id (101 in a later test).
        assertEquals("0", question.get("a_deid").getAsString());
        // The body is stored Base64-encoded as HTML, so it is decoded and the typed text is
        // expected inside a closing paragraph tag.
        assertTrue(EncryptUtil.decryptBASE64(question.get("a_conent").getAsString()).contains(">最近总是失眠怎么办？</p>"));
    }

    /**
     * Buys a listen priced 1 yuan with a wallet holding 1.00, then checks the order, the emptied
     * wallet and that the bought answer plays.
     */
    @Test
    public void buyAListenFromTheWalletThenPlayIt() {
        QuestionDetail question = openQuestion(QuestionDetail.class, "经常胸闷应该做哪些检查？");
        final ListView answers = (ListView) question.findViewById(R.id.mListView);
        waitText(rowWith(answers, "王磊"), "1元听听"); // the platform's price (o602)
        rowWith(answers, "王磊").findViewById(R.id.pop).performClick();
        PopupWindow pay = latestPopup();
        assertTrue(Ui.texts(pay.getContentView()).contains("合计：￥1"));
        pay.getContentView().findViewById(R.id.ok).performClick(); // the wallet is chosen first
        // The wallet path asks for confirmation first; clickText taps the confirm button inside
        // that dialog.
        clickText(Ui.waitDialogWith("您此次将支付1元,是否继续支付?").getWindow().getDecorView(), "确定");
        Ui.waitToast("支付成功");
        waitText(rowWith(answers, "王磊"), "已购买");
        // The order is found by its answer's comment id 3; after a wallet payment its status is 8,
        // while the unpaid orders in the tests below stay 0.
        JsonObject order = stored("orders", "c_id", "3");
        assertEquals("o602", order.get("si_id").getAsString());
        assertEquals("8", order.get("o_status").getAsString());
        // 1.00 in the wallet minus the 1 yuan price leaves 0.00.
        assertEquals("0.00", stored("users", "u_id", "10020").get("wallet_price").getAsString());

        // Listening is set up only now, so the first recorded player is the one the bought row
        // starts.
        List<ShadowMediaPlayer> players = listenToPlayers();
        View bought = rowWith(answers, "王磊");
        waitText(bought, "已购买"); // a row bound again asks again, and shows 加载中... until answered
        bought.findViewById(R.id.pop).performClick();
        // A bought row plays the answer's voice file from the backend.
        assertEquals(DataSource.toDataSource(BASE + "uploads/seed-voice-5.mp3"), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    /**
     * Checks that a listen abandoned in the alipay flow shows as unpaid and that paying again
     * reuses the same order rather than making a second one.
     */
    @Test
    public void aListenLeftUnpaidByAlipayShowsUnpaidAndPaysTheSameOrderAgain() {
        QuestionDetail question = openQuestion(QuestionDetail.class, "血压140/90需要吃药吗？");
        ListView answers = (ListView) question.findViewById(R.id.mListView);
        waitText(rowWith(answers, "林海"), "1元听听");
        rowWith(answers, "林海").findViewById(R.id.pop).performClick();
        latestPopup().getContentView().findViewById(R.id.alipay).performClick();
        latestPopup().getContentView().findViewById(R.id.ok).performClick();
        Ui.waitToast("支付取消"); // the Alipay stand-in leaves it unpaid
        waitText(rowWith(answers, "林海"), "未支付");
        JsonObject order = stored("orders", "c_id", "2");
        // Status 0 marks the order as still unpaid.
        assertEquals("0", order.get("o_status").getAsString());

        // Clears the first cancel toast, so the second wait below needs a toast from the second
        // attempt.
        ShadowToast.reset();
        // Reads the detail screen's private answer list by reflection to see when its first row
        // has its state filled in.
        final List<?> rows = (List<?>) field(question, "resultList");
        Ui.waitUntil(new Callable<Boolean>() { // the price comes after the label
            public Boolean call() {
                // The first answer's state stays null until its later request returns; tapping
                // before that would act on an incomplete row.
                return ((com.cn.xm.twoversion.yunluhealth.bean.VoiceList.DataBean.ListBean) rows.get(0)).getState() != null;
            }
        });
        rowWith(answers, "林海").findViewById(R.id.pop).performClick();
        latestPopup().getContentView().findViewById(R.id.alipay).performClick();
        latestPopup().getContentView().findViewById(R.id.ok).performClick();
        Ui.waitToast("支付取消");
        assertEquals(order.get("o_sn").getAsString(), stored("orders", "c_id", "2").get("o_sn").getAsString()); // no second order
        assertEquals("0", stored("orders", "c_id", "2").get("o_status").getAsString());
    }

    /**
     * Checks that the user's own question to a doctor shows its text, doctor, voice length and
     * that doctor's price, opens its picture, and shares to the circle with the question's link
     * and text.
     */
    @Test
    public void myQuestionToADoctorShowsItsPriceItsPictureAndShares() {
        PhotoActivity.bitmap.clear(); // as after a fresh start: screens that Robolectric never destroyed left pictures there
        QuestionDetail_Doctor question = openQuestion(QuestionDetail_Doctor.class, "备孕前需要做哪些检查？");
        String shown = Ui.texts(question.getWindow().getDecorView());
        // "50s" is the seeded answer's voice length as the screen shows it.
        assertTrue(shown, shown.contains("备孕前需要做哪些检查？") && shown.contains("陈静") && shown.contains("50s"));
        waitText(question.findViewById(R.id.price), "1.50元听听"); // I asked 陈静: her price (o601)

        shadowOf(question).setCurrentFocus(question.findViewById(R.id.et)); // on a phone the question box has the focus
        android.widget.GridView pictures = (android.widget.GridView) question.findViewById(R.id.noScrollgridview1);
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        PhotoActivity2 photo = Ui.open(question, PhotoActivity2.class);
        // The picture viewer receives a list holding exactly the one seeded picture address.
        assertEquals(java.util.Arrays.asList(BASE + "uploads/seed-question-4.png"), photo.getIntent().getStringArrayListExtra("datas"));

        question.findViewById(R.id.share).performClick();
        latestPopup().getContentView().findViewById(R.id.sharecircle).performClick();
        Intent share = Ui.nextStarted(question);
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        ShareInfo info = (ShareInfo) share.getSerializableExtra("shareInfo");
        // Picking the circle target gives share platform 2 in the ShareInfo handed to the share
        // entry activity.
        assertEquals(2, info.getSharePlatform());
        // The shared link ends with this question's article id, 4.
        assertTrue(info.getUrl(), info.getUrl().endsWith("/a_id/4"));
        assertEquals("备孕前需要做哪些检查？", info.getShareDescription().trim());
    }

    /**
     * Asks the doctor with id 101 a paid question, picks alipay and cancels, then follows the
     * records: order, then comment slot, then article.
     */
    @Test
    public void askADoctorAPaidQuestionRunsToAlipayWhichLeavesItUnpaid() {
        Doctor_detail ask = askDoctor("头晕要做什么检查？");
        latestPopup().getContentView().findViewById(R.id.alipay).performClick();
        latestPopup().getContentView().findViewById(R.id.ok).performClick();
        Ui.waitToast("支付取消");
        // The order is found by the doctor's price item o601 and must be unpaid at 2.00 for doctor
        // 101.
        JsonObject order = stored("orders", "si_id", "o601");
        assertEquals("0", order.get("o_status").getAsString());
        assertEquals("2.00", order.get("o_pmoney").getAsString());
        assertEquals("101", order.get("o_did").getAsString());
        // The order's c_id leads to the comment slot and its a_id to the stored question, which
        // holds the user, the doctor as department and the encoded text.
        JsonObject slot = stored("comments", "c_id", order.get("c_id").getAsString());
        JsonObject question = stored("articles", "a_id", slot.get("a_id").getAsString());
        assertEquals("10020", question.get("u_id").getAsString());
        assertEquals("101", question.get("a_deid").getAsString());
        assertTrue(EncryptUtil.decryptBASE64(question.get("a_conent").getAsString()).contains("头晕要做什么检查？"));
        // After sending, the question box on the doctor's card is cleared.
        assertEquals("", ((EditText) rowHaving((RecyclerView) ask.findViewById(R.id.rv_list), R.id.et, "林海").findViewById(R.id.et)).getText().toString());
    }

    /**
     * With 1.00 in the wallet a 2 yuan question must be refused as short of balance, and its order
     * stays unpaid.
     */
    @Test
    public void aPaidQuestionPaysFromTheWalletOnlyWhatItHolds() {
        askDoctor("心慌胸闷怎么办？");
        latestPopup().getContentView().findViewById(R.id.ok).performClick(); // the wallet
        clickText(Ui.waitDialogWith("您此次将支付2元,是否继续支付?").getWindow().getDecorView(), "确定");
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // String.valueOf turns a missing toast into the text "null", so the check cannot
                // throw before any toast appears.
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("余额不足");
            }
        });
        assertEquals("0", stored("orders", "si_id", "o601").get("o_status").getAsString());
    }

    /**
     * Checks that a special opens with its description, its doctors and hot articles, and a second
     * tab listing only answered questions of its department.
     */
    @Test
    public void specialShowsItsDoctorsHotArticlesAndQuestions() {
        SayHealthActivity2 feed = openFeed();
        View header = headerOf((RecyclerView) fragment(feed, Sayhealth1Fragment.class).getView().findViewById(R.id.rv_list));
        RecyclerView specials = (RecyclerView) header.findViewById(R.id.h_scrollView);
        // Opens the special whose card shows its name in the feed header.
        rowWith(specials, "妇科健康").findViewById(R.id.card_view).performClick();
        SpecialDetialActivity special = Ui.open(feed, SpecialDetialActivity.class);
        String shown = Ui.texts(special.getWindow().getDecorView());
        assertTrue(shown, shown.contains("关注女性健康") && shown.contains("子宫肌瘤是女性常见的良性肿瘤，定期复查很重要。"));
        rowWith((RecyclerView) special.findViewById(R.id.h_scrollView), "陈静");
        rowWith((RecyclerView) fragment(special, SpecialDetialFragment1.class).getView().findViewById(R.id.rv_list), "体检发现子宫肌瘤2厘米");
        // Switches to the second tab so that its fragment's list fills.
        special.findViewById(R.id.two).performClick();
        RecyclerView questions = (RecyclerView) fragment(special, SpecialDetialFragment2.class).getView().findViewById(R.id.rv_list);
        rowWith(questions, "备孕前需要做哪些检查？"); // answered questions of the special's department
        rowWith(questions, "体检发现子宫肌瘤2厘米");
        // Read without waiting: the two rowWith calls above already waited for the list to load,
        // and a question from another department must not be among its rows.
        assertFalse(shown(questions).contains("经常胸闷"));
    }

    /**
     * Checks the user's history: a pending question opens with its picture, can be deleted while
     * unanswered, and the answered tab still lists another question.
     */
    @Test
    public void myDoctorSaysHistoryOpensMyPendingQuestionToSeeItsPictureAndDeleteIt() {
        PhotoActivity.bitmap.clear(); // as after a fresh start: screens that Robolectric never destroyed left pictures there
        MainActivity main = Ui.login(USER);
        main.findViewById(R.id.rlService).performClick();
        ListView hub = (ListView) main.findViewById(R.id.lv_current_consult_list);
        View mine = rowWith(hub, "我的医生说");
        // Taps the history entry through its list position 1.
        hub.performItemClick(mine, 1, 1);
        MyDoctorSay history = Ui.open(main, MyDoctorSay.class);
        // Both tabs are FindSecondFragment instances, taken in the fragment manager's order; index
        // 0 is the pending list and index 1 the answered list.
        List<FindSecondFragment> tabs = fragments(history, FindSecondFragment.class);
        ListView pending = (ListView) tabs.get(0).getView().findViewById(R.id.mListView);
        rowWith(pending, "体检报告说甲状腺结节3类，严重吗？").findViewById(R.id.linearLayout).performClick();

        QuestionDetail question = Ui.open(history, QuestionDetail.class);
        shadowOf(question).setCurrentFocus(question.findViewById(R.id.mListView));
        android.widget.GridView pictures = (android.widget.GridView) question.findViewById(R.id.noScrollgridview);
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        PhotoActivity photo = Ui.open(question, PhotoActivity.class);
        assertEquals(java.util.Arrays.asList(BASE + "uploads/seed-question-5.png"), photo.getIntent().getStringArrayListExtra("datas"));

        View delete = question.findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility()); // not answered yet
        delete.performClick();
        clickText(Ui.waitDialogWith("确定删除该文章").getWindow().getDecorView(), "确定");
        Ui.waitToast("删除成功");
        // After deletion the store finds no article with id 5.
        assertEquals(null, BackendServer.store().find("articles", "a_id", "5"));

        ((android.support.v4.view.ViewPager) history.findViewById(R.id.ii_viewpager_find)).setCurrentItem(1);
        // Only the second tab is queried here; it must still show the user's answered question.
        rowWith((ListView) tabs.get(1).getView().findViewById(R.id.mListView), "备孕前需要做哪些检查？");
    }

    /** The older copy of the question list, opened from a report's abnormal item, searches for the item. */
    @Test
    public void olderQuestionListOpensFromAReportItemWithItsName() {
        // Logs in a different seeded user, one that has a report with an abnormal item.
        MainActivity main = Ui.login("13800000001");
        main.findViewById(R.id.hmedical).performClick();
        Healthtj checkup = Ui.open(main, Healthtj.class);
        checkup.findViewById(R.id.baogao).performClick();
        DoctorOrderListActivity orders = Ui.open(checkup, DoctorOrderListActivity.class);
        rowWith((ListView) orders.findViewById(R.id.mListView), "非指定医生").findViewById(R.id.real).performClick();
        Bganswer answer = Ui.open(orders, Bganswer.class);
        rowWith((ListView) answer.findViewById(R.id.lv), "脂肪肝").findViewById(R.id.one).performClick();

        SayHealthActivity questions = Ui.open(answer, SayHealthActivity.class);
        EditText search = (EditText) questions.findViewById(R.id.et);
        // The older list opens with the report item's name already in its search box.
        assertEquals("脂肪肝", search.getText().toString());
        search.setText("血压");
        // A new search word must bring up a matching question in this older screen's ListView.
        rowWith((ListView) questions.findViewById(R.id.mListView), "血压140/90需要吃药吗？");
    }

    // ---- helpers ----

    /** Feed → a hot answer's doctor → 向医生提问 → the question sent; the pay choice is up. */
    private static Doctor_detail askDoctor(String text) {
        // Each call logs in and opens a fresh feed, so the doctor's pages start from the first hot
        // answer.
        SayHealthActivity2 feed = openFeed();
        View header = headerOf((RecyclerView) fragment(feed, Sayhealth1Fragment.class).getView().findViewById(R.id.rv_list));
        // Waits for the doctor's name so the first hot answer is filled before it is tapped.
        waitText(header, "林海");
        header.findViewById(R.id.rl_hot1).performClick();
        Doctor_detail3 home = Ui.open(feed, Doctor_detail3.class);
        // The doctor's home list row that holds a question button and the doctor's name is the one
        // that leads to the ask page.
        rowHaving((RecyclerView) home.findViewById(R.id.rv_list), R.id.question, "林海").findViewById(R.id.question).performClick();
        Doctor_detail ask = Ui.open(home, Doctor_detail.class);
        // The ask card is the row holding the text box and the doctor's answer count; its price
        // 2.00 is checked before asking.
        View card = rowHaving((RecyclerView) ask.findViewById(R.id.rv_list), R.id.et, "已回答了1个问题");
        assertTrue(Ui.texts(card), Ui.texts(card).contains("￥2.00"));
        ((EditText) card.findViewById(R.id.et)).setText(text);
        card.findViewById(R.id.ok).performClick();
        // Sending asks whether to pay now; confirming brings up the pay choice popup, which the
        // loop below waits for.
        clickText(Ui.waitDialogWith("提问成功，是否进行支付").getWindow().getDecorView(), "确定");
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return latestPopup() != null && latestPopup().isShowing();
            }
        });
        // The popup total must match the doctor's 2 yuan price before the caller picks a payment
        // way.
        assertTrue(Ui.texts(latestPopup().getContentView()).contains("合计：￥2"));
        return ask;
    }

    /**
     * Collects every fragment of the type in the manager's order; the list is empty if none match.
     */
    private static <T extends Fragment> List<T> fragments(FragmentActivity screen, Class<T> type) {
        List<T> out = new ArrayList<T>();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) out.add(type.cast(f));
        return out;
    }

    /** The feed's row of the question → its detail screen. */
    private static <T extends Activity> T openQuestion(Class<T> screen, String text) {
        // Logs in and opens the feed, then taps the question's row to reach the given detail
        // screen type.
        SayHealthActivity2 feed = openFeed();
        RecyclerView rows = (RecyclerView) fragment(feed, Sayhealth1Fragment.class).getView().findViewById(R.id.rv_list);
        // Called only for its wait: once the header shows, the feed rows have loaded.
        headerOf(rows);
        rowWith(rows, text).findViewById(R.id.linearLayout).performClick();
        return Ui.open(feed, screen);
    }

    /**
     * Looks only at fields declared on the object's own class, not its superclasses; any
     * reflective failure becomes an AssertionError so a test fails instead of throwing a checked
     * exception.
     */
    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The latest popup the application has shown; this can be null before any popup, which
     * askDoctor checks.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Logs in again on each call, then opens the feed from the main screen's entry.
     */
    private static SayHealthActivity2 openFeed() {
        MainActivity main = Ui.login(USER);
        main.findViewById(R.id.sayhealth).performClick();
        return Ui.open(main, SayHealthActivity2.class);
    }

    /**
     * Returns the first fragment of the type in the manager's order, failing the test if none is
     * attached.
     */
    private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The newest record of the stand-in's list whose key has value. */
    private static JsonObject stored(String list, String key, String value) {
        // A missing record fails the test with the list, key and value in the message instead of a
        // later null error.
        String json = BackendServer.store().find(list, key, value);
        assertTrue("no " + list + " with " + key + "=" + value, json != null);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /** Lays the list out on a phone-sized area and returns what its rows show. */
    private static String shown(RecyclerView list) {
        // Exact 1080 by 8000 pixel bounds make the list create children for as many rows as fit;
        // rows beyond 8000 pixels stay absent and cannot be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        StringBuilder b = new StringBuilder();
        // Each row's texts are joined with a "----" line, so a search can still match text that
        // ends one row and begins the next.
        for (int i = 0; i < list.getChildCount(); i++) b.append(Ui.texts(list.getChildAt(i))).append("----\n");
        return b.toString();
    }

    /** Waits for a row of the list (laid out as on a phone) showing text, and returns it. */
    private static View rowWith(final RecyclerView list, final String text) {
        // A one-slot array carries the match out of the anonymous callable; the scan keeps going,
        // so the last matching child wins.
        final View[] found = new View[1];
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Laid out again on every poll, so rows bound since the last look become children.
                shown(list);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (Ui.texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Waits for a row of the list (laid out as on a phone) showing text, and returns it. */
    private static View rowWith(final ListView list, final String text) {
        // Same search as the RecyclerView version, with the layout written inline because shown
        // only takes a RecyclerView.
        final View[] found = new View[1];
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 8000);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (Ui.texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * Polls with a fresh layout each time until no row shows the text; this also passes at once if
     * the list is empty.
     */
    private static void waitGone(final RecyclerView list, final String text) {
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !shown(list).contains(text);
            }
        });
    }

    /** Waits for the row of the list that holds view id and shows text (a list's header). */
    private static View rowHaving(final RecyclerView list, final int id, final String text) {
        // Matches a row only if it holds the view id and shows the text, which separates a card or
        // header from ordinary rows with the same words.
        final View[] found = new View[1];
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                shown(list);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View v = list.getChildAt(i);
                    if (v.findViewById(id) != null && Ui.texts(v).contains(text)) found[0] = v;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The feed's header (hot answers and specials), once shown. */
    private static View headerOf(final RecyclerView list) {
        // A row counts as the header only if it holds the first hot title view and is visible, so
        // a header laid out but hidden is passed over until it shows.
        final View[] found = new View[1];
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                shown(list);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View v = list.getChildAt(i);
                    if (v.findViewById(R.id.tv_title1) != null && v.getVisibility() == View.VISIBLE) found[0] = v;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Waits until the row shows text (a label filled in by a later answer). */
    private static void waitText(final View row, final String text) {
        // A timeout is rethrown with the row's current texts, so the failure shows what the row
        // said instead of the wanted text.
        try {
            Ui.waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return Ui.texts(row).contains(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("wanted " + text + " in:\n" + Ui.texts(row), e);
        }
    }

    /** Picks the entry with text in the choice dialog now showing. */
    private static void pick(final String text) {
        // The department dialog counts only once it is showing; an earlier dialog of another type
        // does not.
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof HospitalDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvKindName);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            // Each entry is built fresh from the adapter with no view to reuse, since the dialog's
            // list may not be laid out.
            View v = choices.getAdapter().getView(i, null, choices);
            if (Ui.texts(v).contains(text)) {
                choices.performItemClick(v, i, i);
                return;
            }
        }
        // Reached only when no entry in the dialog shows the text.
        throw new AssertionError("no choice " + text);
    }

    /** The take-or-pick dialog is up: album → crop → upload; returns the uploaded picture's address. */
    private static String cropAndUpload(Activity screen) throws Exception {
        // Waits for the dialog that offers the album button, then follows the album pick and the
        // crop as two started-for-result activities.
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_scan_album) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_scan_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The first started activity must be the album pick; a picked image address is returned to
        // the screen as its result.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "9")));
        // Picking starts the crop; its result is answered with a real 40 by 40 PNG written in the
        // cache directory, passed under "imageURL".
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        File png = new File(screen.getCacheDir(), "question.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("imageURL", png.getPath()));
        // After the upload toast the screen's drr list holds the uploaded addresses, and the
        // newest, last one belongs to this upload.
        Ui.waitToast("上传成功！");
        List<String> photos = ((com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity) screen).drr;
        return photos.get(photos.size() - 1);
    }

    /** Records every MediaPlayer made from now on; any data source plays (one second of sound). */
    private static List<ShadowMediaPlayer> listenToPlayers() {
        // Every data source reports a 1000 ms duration with no preparation delay, so any player
        // can be prepared and started.
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        // Shadows are added in creation order, so index 0 is the first player made after this
        // call.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        return players;
    }

    /**
     * Walks the whole view tree and clicks every TextView whose text equals the given text
     * exactly, not only the first one found.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) clickText(g.getChildAt(i), text);
        }
    }
}
