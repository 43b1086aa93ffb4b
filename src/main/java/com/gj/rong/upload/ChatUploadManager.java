/*
 * Uploads the current user's pending conversation report rows in pages of 100 through
 * IMRepository.markMessagesRead, then deletes the uploaded rows. The uploading flag stops a second
 * run from starting while one is in progress. After each page the remaining rows are counted; if
 * any remain, a Handler message starts the next run. Upload errors are retried RETRY_COUNT times,
 * and an ApiException wrapped in a NetworkException counts as success, so those rows are still
 * deleted.
 */
package com.gj.rong.upload;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.dao.ConversationReportDao;
import com.gj.basemodule.db.model.AtUserMessage2;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.EmptyObserver;
import com.gj.rong.repository.IMRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.exception.RetryWithDelay;
import tv.zenlemex.core.network.response.ApiResponse;

public final class ChatUploadManager {
    private static final String TAG = "ChatDatabase";

    private static final int PAGE_SIZE = 100;
    private static final int RETRY_COUNT = 3;
    private static final int RETRY_DELAY = 10;

    @NonNull
    private static final ChatUploadManager INSTANCE = InstanceHolder.instance;

    /**
     * True from the start of a run until its final count arrives or an error ends it.
     */
    private AtomicBoolean uploading = new AtomicBoolean(false);

    private static final class InstanceHolder {
        private static final ChatUploadManager instance = new ChatUploadManager();
    }

    private ChatUploadManager() {
    }

    @NonNull
    public static ChatUploadManager getInstance() {
        return INSTANCE;
    }

    private ConversationReportDao getDatabase() {
        return AppDatabase.getInstance().getConversationReportDao();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class,
     * so that thread must have one.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Logger.debug(TAG, "收到消息，需要再次去上报",true);
            uploadPending();
        }
    };

    private void uploadPending() {
        // Returns at once while a run is in progress.
        if (uploading.get())
            return;
        uploading.set(true);

        Logger.warn(TAG, "准备去执行上报操作",true);
        ChatUploadManager curr = this;
        ConversationReportDao database = getDatabase();
        // The steps must run in this order: count, stop if zero, load one page at offset 0, upload
        // it, delete it, then recount. The recount decides whether another run is queued.
        Observable.fromCallable((Callable<Integer>) () -> countUnuploaded(database))// 查询有未上传的的数量
                .filter((Predicate<Integer>) integer -> curr.onCountLoaded(integer))// 启动更新状态
                .map(integer -> loadPending(database, integer))// 加载一页未上传的
                .doOnNext((Consumer<List>) msg -> logPending(msg))// 打印
                .flatMap(messages -> curr.uploadBatch((List<AtUserMessage2>) messages))

                .doOnNext((Consumer<List>) messages -> deletePosted(database, messages))// 删除
                .doOnNext((Consumer<List>) result -> logDeleted(result))
                .map(nothing -> countAfterDelete(database, nothing))

                .subscribeOn(Schedulers.io())
                .subscribe(new EmptyObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleRemaining((Integer) o);
                    }

                    // For example, with 250 rows: the first run leaves 150, a message starts a
                    // second run, which leaves 50, and a third run leaves 0 and stops. Removing
                    // queued messages first avoids piling up duplicate runs.
                    public void handleRemaining(Integer count) {
                        uploading.set(false);
                        if (count > 0) {
                            Logger.info(TAG, "数据库中还有未上报的，重新去上报",true);
                            handler.removeCallbacksAndMessages(null);
                            handler.sendEmptyMessage(0);
                        }
                    }

                    // Resets the flag without scheduling another run, so the remaining rows wait
                    // for the next startUpload.
                    @Override
                    public void onError(Throwable e) {
                        Logger.info(TAG, null == e.getMessage() ? "null" : e.getMessage(),true);
                        uploading.set(false);
                    }
                });
    }

    private static Integer countUnuploaded(ConversationReportDao dao) throws Exception {
        return dao.countUnReported(UserInfoConfig.getInstance().id);
    }

    /**
     * Resets the flag when nothing is pending, since the filter then ends the stream without
     * onNext ever clearing it.
     */
    private boolean onCountLoaded(Integer count) throws Exception {
        Logger.debug(TAG, "当前未上传的数量：" + count,true);
        uploading.set(count > 0);
        return count > 0;
    }

    /**
     * Always reads offset 0, because each uploaded page is deleted before the next page is read.
     */
    private static List loadPending(ConversationReportDao dao, Integer sth) throws Exception {
        return dao.getUnReportedPage(UserInfoConfig.getInstance().id, PAGE_SIZE, 0);
    }

    private static void logPending(List msg) throws Exception {
        Logger.verbose(TAG, "数据库中读取的未上传的 " + msg.size() + " 个" + msg.toString(),true);
        Logger.error(TAG, "准备上传服务器：" + msg.toString(),true);
    }

    /**
     * Deletes exactly the rows that were sent, which keepList passes through unchanged.
     */
    private static void deletePosted(ConversationReportDao dao, List posted) throws Exception {
        Logger.verbose(TAG, "删除已上报的：" + posted.toString(),true);
        dao.deleteReported(posted);
    }

    private static void logDeleted(List result) throws Exception {
        Logger.debug(TAG, "成功删除已上报的",true);
    }

    private static Integer countAfterDelete(ConversationReportDao dao, List nothing) throws Exception {
        return dao.countUnReported(UserInfoConfig.getInstance().id);
    }

    /**
     * Turns a server-side API error into an empty success response so the chain goes on to delete
     * the rows; any other error is passed on to retryWhen.
     */
    private static ObservableSource<ApiResponse> handleUploadError(Throwable t) throws Exception {
        if (t instanceof NetworkException && t.getCause() instanceof ApiException) {
            return Observable.just(new ApiResponse());
        } else {
            return Observable.error(t);
        }
    }

    /**
     * onErrorResumeNext comes before retryWhen, so only errors other than wrapped API errors are
     * retried, RETRY_COUNT times with RETRY_DELAY between tries. The final map discards the
     * response and emits the messages that were sent, for deletion.
     */
    private Observable<List<AtUserMessage2>> uploadBatch(List<AtUserMessage2> messages) {
        return IMRepository.getInstance()
                .markMessagesRead(messages)
                .onErrorResumeNext(ChatUploadManager::handleUploadError)
                .retryWhen(new RetryWithDelay(RETRY_COUNT, RETRY_DELAY))
                .subscribeOn(Schedulers.io())
                .doOnNext((Consumer<ApiResponse>) response -> logUploadSuccess(response))
                .map(response -> keepList(messages, response));
    }

    private static void logUploadSuccess(ApiResponse response) throws Exception {
        Logger.debug(TAG, "上传到服务器成功了.....",true);
    }

    private static List keepList(List list, ApiResponse response) throws Exception {
        return list;
    }


    /**
     * Public entry point; it does nothing while a run is already in progress.
     */
    public void startUpload() {
        uploadPending();
    }


}
