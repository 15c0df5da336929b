/*
 * Walks the task release flow end to end. ReleaseTaskOneActivity collects title, description,
 * instructions, cycle and end date, and each screen's started intent is replayed to build the next
 * one. ReleaseTaskTwoActivity edits steps through TaskTypeOne editors returned by result, and
 * ReleaseTaskThreeActivity sets places and prices and creates the task. The test then checks the
 * debit on the test server, the published list and the task detail read back through the app's own
 * API calls. A second test covers refused input on the first screen, and the helpers type into
 * views, drive the date dialog and run a step editor.
 */
package com.task.jjb.net.ui.fragment.me.task.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.TestServer;
import com.task.jjb.net.entity.MyRewardBean;
import com.task.jjb.net.ui.activity.main.MainActivity;
import com.task.jjb.net.ui.activity.my_reward.MyRewardActivity;
import com.task.jjb.net.ui.fragment.me.task.release.task_type.TaskTypeOne;
import com.task.jjb.net.ui.fragment.reward.bean.TaskInfoBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a task through the three release screens, the step editor and the image upload. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTaskOneActivityTest {

    @Test
    public void taskFilledThroughTheThreeStepsIsCreatedAndListed() {
        int userId = Integer.parseInt(TestServer.signIn("i11-publish").getUserInfo().getId());
        // 100.00 is credited; 10 places at a price of 2 cost 20, which leaves the 80.00 asserted
        // after creation.
        TestServer.get().addMoney(userId, "100.00");

        ReleaseTaskOneActivity one = Robolectric.buildActivity(ReleaseTaskOneActivity.class).setup().get();
        one.findViewById(R.id.task_type_one_false).performClick();
        type(one, R.id.release_one_title, "i11 关注公众号");
        type(one, R.id.release_one_info, "关注后截图");
        type(one, R.id.release_one_one, "搜索公众号关注");
        // Cycle 3 typed here is read back later as getCycle() == 3.
        type(one, R.id.release_one_two, "3");
        pickDate(one, 5);
        // The first ten characters of the shown end time are its yyyy-MM-dd day, kept to compare
        // with the server's end time.
        String endDay = ((TextView) one.findViewById(R.id.release_one_three)).getText().toString().substring(0, 10);
        one.findViewById(R.id.release_one_btn).performClick();

        // The intent the first screen started is replayed, so the second screen gets exactly its
        // extras.
        ReleaseTaskTwoActivity two = Robolectric.buildActivity(ReleaseTaskTwoActivity.class,
                shadowOf(one).getNextStartedActivity()).setup().get();
        RecyclerView steps = two.findViewById(R.id.task_rv);
        // The first default step (图文说明) is edited, then a 上传二维码 step with an uploaded image is added.
        steps.getChildAt(0).performClick();
        editStep(two, editor -> type(editor, R.id.task_type_explain, "打开微信"));
        // Children 0 and 1 are the two default steps, so child 2 holds the add icon; the new step
        // takes its place, as checked after editing.
        steps.getChildAt(2).findViewById(R.id.item_task_icon).performClick();
        editStep(two, editor -> {
            editor.findViewById(R.id.task_type_3).performClick();
            type(editor, R.id.task_type_explain, "扫码关注");
            // Read permission is granted first so the image click goes straight to the pick intent
            // checked next.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            editor.findViewById(R.id.task_type_img).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            Uri image = Uri.parse("content://media/external/images/media/7");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A real 6 by 4 PNG is registered under the picked content URI; its width of 6 later
            // identifies the image that came back.
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            shadowOf(editor.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
            // Delivers the picked URI as the picker's result, which starts the upload.
            shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
            // The upload shows a loading dialog that must be open now and close once the upload
            // ends.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertEquals("加载中", ((TextView) progress.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
            assertTrue(progress.isShowing());
            TestServer.await(() -> !progress.isShowing());
            ImageView picture = editor.findViewById(R.id.task_type_img); // the uploaded picture, from the image host
            // A width of 6 matches the PNG made above, telling the loaded image apart from
            // whatever the view showed before.
            TestServer.await(() -> picture.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 6);
        });
        // The new step's label follows the type chosen with task_type_3.
        assertEquals("上传二维码", ((TextView) steps.getChildAt(2).findViewById(R.id.item_task_tv)).getText().toString());
        two.findViewById(R.id.task_next).performClick();

        ReleaseTaskThreeActivity three = Robolectric.buildActivity(ReleaseTaskThreeActivity.class,
                shadowOf(two).getNextStartedActivity()).setup().get();
        // 10 is the least number of places the third screen accepts.
        type(three, R.id.task_num, "10");
        type(three, R.id.task_price, "2");
        type(three, R.id.task_user_price, "1.5");
        three.findViewById(R.id.task_btn_three).performClick();
        // The latest dialog may still be the loading one, which has the same message view, so the
        // wait looks for one that has the dialog_save button.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("发布任务成功", ((TextView) done.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
        done.findViewById(R.id.dialog_save).performClick();
        // Saving the success dialog opens MainActivity and finishes the release screen.
        assertEquals(MainActivity.class.getName(), shadowOf(three).getNextStartedActivity().getComponent().getClassName());
        assertTrue(three.isFinishing());
        // The server balance, a string, is 100.00 less 10 places at 2.
        assertEquals("80.00", TestServer.get().balance(userId));

        MyRewardActivity published = Robolectric.buildActivity(MyRewardActivity.class).setup().get();
        RecyclerView rows = published.findViewById(R.id.my_reward_rv);
        // The published list loads from the server, so its single row is awaited before its texts
        // are read.
        TestServer.await(() -> rows.getChildCount() == 1);
        assertEquals("任务名称：i11 关注公众号", ((TextView) rows.getChildAt(0).findViewById(R.id.item_audit_reward_title)).getText().toString());
        assertEquals("共10个名额  已完成0人", ((TextView) rows.getChildAt(0).findViewById(R.id.item_reward_time)).getText().toString());

        // The same list is read through the app's API with status 1 to reach fields the row does
        // not show.
        MyRewardBean.DataBean mine = App.Companion.getInstance().getMyAwardList(Collections.singletonMap("status", "1"))
                .blockingFirst().getData().getData().get(0);
        assertEquals(2, mine.getCategoryId());
        assertEquals(3, mine.getCycle());
        // End time is in seconds, so it is multiplied by 1000 for Date; formatted in the default
        // time zone it must give the day picked five days ahead.
        assertEquals(endDay, new SimpleDateFormat("yyyy-MM-dd").format(new Date(mine.getEndTime() * 1000)));
        TaskInfoBean task = App.Companion.getInstance().getTaskDetail(Collections.singletonMap("id", String.valueOf(mine.getId())))
                .blockingFirst().getData();
        assertEquals("关注后截图", task.getDesc());
        assertEquals("搜索公众号关注", task.getJoinExplain());
        List<TaskInfoBean.StepParams> sent = task.getStepParams();
        // Three steps: the edited first default, the untouched type 2 default and the added type 3
        // step.
        assertEquals(3, sent.size());
        assertEquals("打开微信", sent.get(0).getStepExplain());
        assertEquals(2, sent.get(1).getStepType());
        assertEquals(3, sent.get(2).getStepType());
        assertEquals("扫码关注", sent.get(2).getStepExplain());
        // The image URL must end in /files/, digits and .jpg; the URL itself is the failure
        // message.
        assertTrue(sent.get(2).getStepImg(), sent.get(2).getStepImg().matches(".*/files/\\d+\\.jpg"));
    }

    @Test
    public void refusesIncompleteInfoAndAPastDate() {
        TestServer.signIn("i11-publish-checks");
        ReleaseTaskOneActivity one = Robolectric.buildActivity(ReleaseTaskOneActivity.class).setup().get();
        type(one, R.id.release_one_title, "标题");
        one.findViewById(R.id.release_one_btn).performClick();
        // With only a title filled the first screen refuses and starts nothing.
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(one).getNextStartedActivity());

        // A day in the past is refused with a toast and leaves the end-time field empty.
        pickDate(one, -1);
        assertEquals("选择日期不能小于当前时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) one.findViewById(R.id.release_one_three)).getText().toString());
    }

    /**
     * Sets the text of any TextView, EditText included, directly and without key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Opens the end-time picker and confirms the day that is days from today. */
    private static void pickDate(ReleaseTaskOneActivity one, int days) {
        // The field's click opens the date dialog, taken as the latest dialog.
        one.findViewById(R.id.release_one_three).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The DatePicker is the first child of the first child of the dialog's view; this cast
        // chain breaks if that layout changes.
        DatePicker date = (DatePicker) ((ViewGroup) ((ViewGroup) ((ShadowAlertDialog) shadowOf(picker)).getView()).getChildAt(0)).getChildAt(0);
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year, e.g. 5 days after the 29th lands in the next
        // month.
        day.add(Calendar.DAY_OF_MONTH, days);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the positive button runs before the caller reads
        // the field or the toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the step editor the release screen asked for and hands its result back. */
    private static void editStep(Activity release, Consumer<TaskTypeOne> edit) {
        // Takes the pending start-for-result, so the editor is built from the exact request
        // intent.
        ShadowActivity.IntentForResult request = shadowOf(release).getNextStartedActivityForResult();
        TaskTypeOne editor = Robolectric.buildActivity(TaskTypeOne.class, request.intent).setup().get();
        edit.accept(editor);
        // Saving must finish the editor; its result code and intent are then passed back under the
        // original request.
        editor.findViewById(R.id.task_type_save).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(release).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }
}
