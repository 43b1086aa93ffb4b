/*
 * Presents profile data by running three independent network calls, each bound through AutoDispose
 * to the view's lifecycle owner so the subscription is disposed on ON_DESTROY. Results flow back
 * into the view, which the constructor links to this presenter via setData. The gallery and
 * moment-picture calls strip null entries from their lists before handing them on. The basic-info
 * call uploads profile fields and an optional avatar file, then uses the reload and finish flags
 * to decide whether the view saves before its follow-up step.
 */
package com.zenlemex.chatapp.mine.edituser.presenter;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.model.UploadResult;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.zenlemex.chatapp.d.UserRepository;
import com.zenlemex.chatapp.dynamic.model.DynamicExtraBean;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.mine.MineApi;
import com.zenlemex.chatapp.mine.edituser.contract.ProfileEditContract;
import com.zenlemex.login.model.MFConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.zenlemex.core.network.exception.NetworkException;

public class EditUserInfoPresenter implements ProfileEditContract.Presenter {

    private ProfileEditContract.View view;

    /**
     * Shared MineApi instance used for the gallery and profile-update calls; the moment-picture
     * call goes through UserRepository instead.
     */
    private MineApi repository;

    public EditUserInfoPresenter(ProfileEditContract.View view) {
        this.view = view;
        this.repository = MineApi.getInstance();

        // Hands this presenter back to the view, so view actions can call into it.
        this.view.setData(this);
    }

    @Override
    public void onReload() {

    }

    /**
     * Requests the album list for the user id held in UserInfoConfig.
     */
    @Override
    public void showNickname(final String nickname) {
        //获取相册
        repository.getGallery(UserInfoConfig.getInstance().id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<List<AlbumBean>>() {
                    @Override
                    public void onNext(List<AlbumBean> value) {
                        handleAlbums(value);
                    }

                    public void handleAlbums(List<AlbumBean> value) {
                        // Removing through the iterator edits the received list in place, so both
                        // view calls below get the same list with every null entry gone; e.g. [a,
                        // null, b] becomes [a, b].
                        Iterator<AlbumBean> iterator = value.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next() == null) {
                                iterator.remove();
                            }
                        }
                        view.showAlbums(value);
                        // The same list object is passed again, cast to ArrayList for this view
                        // method.
                        view.showAlbum((ArrayList<AlbumBean>) value);
                    }
                });
    }

    @Override
    public void showBasicInfo(final String nickname, final int age, final String birthday, final String sex, final String avatarPath, final boolean reload, final boolean finish) {
        // A null avatarPath passes null instead of a File; any other path is wrapped in a File
        // before the call.
        repository.updateUserInfo(nickname, age, birthday, sex, avatarPath == null ? null : new File(avatarPath), finish)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<UploadResult>() {
                    @Override
                    public void onNext(UploadResult value) {
                        handleResult(value);
                    }

                    public void handleResult(UploadResult value) {
                        // Success clears MFConfig's age banner flag; failures leave it as it was.
                        MFConfig.getInstance().showAgeBanner = false;
                        String avatarUrl = value.fileUrl;
                        view.saveAvatar(avatarUrl);
                        // Either flag triggers save; e.g. reload=false with finish=true still
                        // saves, and only both false skips it.
                        if (reload || finish) {
                            view.save();
                        }
                        // Runs after every successful update whatever the flags, passing null tags
                        // with the age, the reload flag and the original avatar path.
                        view.showTags(null, age, reload, avatarPath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Default error handling runs first; the code-100 branch below only adds
                        // to it.
                        super.onError(e);
                        // error code 100: mark the head picture status and notify the view
                        if (e instanceof NetworkException && ((NetworkException) e).getCode() == 100) {
                            // Only a NetworkException with code 100 reaches here; any other
                            // failure gets just the default handling.
                            UserInfoConfig.getInstance().headPicStatus = 1;
                            view.showUserTip(avatarPath);
                        }
                    }
                });
    }

    @Override
    public void showAvatar(final String avatarPath) {
        // Fetches extra moment data for the given path through UserRepository rather than MineApi.
        UserRepository.getInstance().fetchDynamicInfo(avatarPath)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<DynamicExtraBean>() {
                    @Override
                    public void onNext(DynamicExtraBean value) {
                        handleDynamic(value);
                    }

                    public void handleDynamic(DynamicExtraBean value) {
                        // Filtering runs only for a non-null value with at least one picture; a
                        // null value is still passed to showDynamic unchanged.
                        if (value != null && value.getMomentPic().size() > 0) {
                            Iterator<String> iterator = value.getMomentPic().iterator();
                            while (iterator.hasNext()) {
                                if (iterator.next() == null) {
                                    iterator.remove();
                                }
                            }
                        }
                        view.showDynamic(value);
                    }
                });
    }
}
