/*
 * Loads tag choices and saves a user's selected tags, linking itself to the view through setData.
 * Choices come from two sources: server pages of 14 with a page counter kept in this object, and a
 * local JSON tag list parsed once and cached. Saving splits on isInterests: interest selections go
 * to one category chosen by a type number, other selections go through saveUserInfo, and an empty
 * non-interest selection calls deleteAllTags. Each network call is disposed on the view owner's
 * ON_DESTROY.
 */
package com.zenlemex.chatapp.mine.edituser.presenter;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.LocalBean;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.network.model.UploadResult;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.rong.route.LocalTagsSource;
import com.google.gson.Gson;
import com.zenlemex.chatapp.mine.MineApi;
import com.zenlemex.chatapp.mine.edituser.contract.TagEditContract;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.log.Logger;

public class EditUserTagsPresenter implements TagEditContract.Presenter {
    /**
     * Log tag used when reading the local tag JSON fails.
     */
    private static final String TAG = "EditUserTagsPresenter";

    private TagEditContract.View view;
    private MineApi repository;
    /**
     * Fixed page size of 14 sent with every server tag request.
     */
    private final int pageSize = 14;
    /**
     * Next page to request; starts at 1, grows by one after each successful fetch, and nothing in
     * this class resets it.
     */
    private int page = 1;

    /**
     * Local tag list parsed from LocalTagsSource on first use of showMaxTags; it stays null until
     * a parse succeeds, so a failed parse is retried on the next call.
     */
    private LocalBean.TagListDTO cachedTags;
    private String pendingTagIds;

    public EditUserTagsPresenter(TagEditContract.View view) {
        this.view = view;
        this.view.setData(this);
        this.repository = MineApi.getInstance();
    }

    @Override
    public void showTagsLoading(boolean isLoading) {
        // Sends the current page; e.g. the first call asks for page 1 with 14 items, the next for
        // page 2.
        repository.getUserTags(isLoading, page, pageSize)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<List<Tag>>() {
                    @Override
                    public void onNext(List<Tag> value) {
                        handleTags(value);
                    }

                    public void handleTags(List<Tag> value) {
                        // Advances only on success, so a failed request is retried with the same
                        // page number.
                        page++;
                        view.selectTags(value);
                    }
                });
    }

    @Override
    public void showMaxTags(int maxSize) {
        try {
            if (cachedTags == null) {
                LocalBean localBean = new Gson().fromJson(LocalTagsSource.readJson(), LocalBean.class);
                cachedTags = localBean.tagList;
            }
            List<Tag> tags = null;
            // Maps 1 to character, 2 sport, 3 music, 4 food, 5 movie, 6 travel; any other number
            // leaves tags null.
            switch (maxSize) {
                case 1:
                    tags = cachedTags.character;
                    break;
                case 2:
                    tags = cachedTags.sport;
                    break;
                case 3:
                    tags = cachedTags.music;
                    break;
                case 4:
                    tags = cachedTags.food;
                    break;
                case 5:
                    tags = cachedTags.movie;
                    break;
                case 6:
                    tags = cachedTags.travel;
                    break;
            }
            // An unknown number or a missing category returns without calling the view.
            if (tags == null) {
                return;
            }
            view.selectTags(tags);
        } catch (Exception e) {
            // Any exception, from reading or parsing the JSON or from a missing tag list, is
            // logged and the view is left unchanged.
            Logger.error(TAG, "解析标签数据出错 " + e.getMessage());
        }
    }

    @Override
    public void onReload() {

    }

    @Override
    public void showTags(final boolean isInterests, final List<Tag> tags, final int type) {
        // Non-empty selection path shows loading first; the empty or null path below skips
        // loadTags.
        if (tags != null && tags.size() != 0) {
            view.loadTags();
            if (isInterests) {
                saveTagsByType(tags, type, joinTagIds(tags));
            } else {
                String tagStrs = joinTagIds(tags);
                // Non-interest tag ids go only as the third saveUserInfo argument; the other three
                // arguments stay null.
                repository.saveUserInfo(null, null, tagStrs, null).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getOwner(), Lifecycle.Event.ON_DESTROY))).subscribe(new ErrorHandlingObserver<UploadResult>() {
                    @Override
                    public void onNext(UploadResult value) {
                        handleResult(value);
                    }

                    public void handleResult(UploadResult value) {
                        view.cancel();
                        // Hands back the saved tags along with the returned fileUrl.
                        view.saveTagsWithSource(tags, value.fileUrl);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.cancel();
                    }
                });
            }
        } else {
            if (isInterests) {
                // An empty interest selection still saves, sending an empty string for the chosen
                // category.
                saveTagsByType(tags, type, "");
            } else {
                // isInterests is always false on this branch, so deleteAllTags is called with
                // false.
                loadUserTags(isInterests);
            }
        }
    }

    // only the category matching the given type receives the tag ids
    private void saveTagsByType(final List<Tag> tags, final int type, String tagStrs) {
        // Type 4, for example, puts the ids in the third argument and nulls the rest; type 1 or
        // any value outside 2 to 6 sends all five as null. The values 2 to 6 are the numbers
        // showMaxTags maps to sport, music, food, movie and travel.
        repository.saveInterestTags(type == 2 ? tagStrs : null ,
                type == 3 ? tagStrs : null ,
                type == 4 ? tagStrs : null ,
                type == 5 ? tagStrs : null ,
                type == 6 ? tagStrs : null )
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getOwner(), Lifecycle.Event.ON_DESTROY))).subscribe(new ErrorHandlingObserver<UploadResult>() {
            @Override
            public void onNext(UploadResult value) {
                handleResult(value);
            }

            public void handleResult(UploadResult value) {
                view.cancel();
                view.saveTagsWithSource(tags, value.fileUrl);
            }

            @Override
            public void onError(Throwable e) {
                // Default handling runs before the loading view is cancelled.
                super.onError(e);
                view.cancel();
            }
        });
    }

    private String joinTagIds(List<Tag> selectedTags) {
        // Null or empty input yields null, not an empty string.
        if (selectedTags == null || selectedTags.size() == 0) {
            return null;
        }

        int sSize = selectedTags.size();

        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < sSize; index++) {

            Tag tag = selectedTags.get(index);

            builder.append(tag.id);

            // The separator goes only between ids; e.g. ids 3, 7 and 9 give 3,7,9 with no trailing
            // comma.
            if (index != sSize - 1) {
                builder.append(",");
            }
        }

        return builder.toString();
    }


    private void loadUserTags(final boolean hasContent) {
        repository.deleteAllTags(hasContent).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getOwner(), Lifecycle.Event.ON_DESTROY))).subscribe(new ErrorHandlingObserver<UploadResult>() {
            @Override
            public void onNext(UploadResult value) {
                handleResult(value);
            }

            public void handleResult(UploadResult value) {
                // Reports an empty tag list with the returned fileUrl; there is no onError
                // override, so failures get only the default handling and no cancel call.
                view.saveTagsWithSource(new ArrayList(), value.fileUrl);
            }
        });
    }
}
