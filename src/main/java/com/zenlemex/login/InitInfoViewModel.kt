/*
 * Holds a draft user profile (gender, nickname, birthday, invite code, avatar path) while a
 * step-by-step setup screen fills it in, then submits it. The draft lives in localData. It is
 * restored on creation from a SharedPreferences entry keyed by the current user id, and written
 * back when nextStep advances. Random nickname suggestions are loaded per gender from the network,
 * with a cached copy as fallback, and handed out in rotation by getRandomNickname. confirmEdit
 * checks the avatar size, posts STATE_START and sends the edit request; every Rx subscription is
 * collected in disposables, which onCleared clears.
 */
package com.zenlemex.login

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.utils.BitmapUtils
import com.gj.basemodule.utils.TimeUtils
import com.zenlemex.login.http.LoginRepository
import com.zenlemex.login.model.InitInfoLocalData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Calendar
import java.util.HashMap
import tv.zenlemex.core.util.JsonUtils
import tv.zenlemex.core.util.UiUtils

class InitInfoViewModel() : ViewModel() {

    companion object {
        /**
         * Values posted to confirmStateChange; this class posts STATE_START, STATE_SUCCESS and
         * STATE_FINISH.
         */
        const val STATE_START = 1
        const val STATE_SUCCESS = 2
        const val STATE_ERROR = 3
        const val STATE_FINISH = 4
        const val STATE_ERROR_STEP_2 = 1000

        /**
         * One preferences file holds both the draft under "init_info_<user id>" and the nickname
         * caches under "random_nickname_list_<gender>".
         */
        const val SF_NAME = "cf_user_init_temp"
    }

    val localData: MutableLiveData<InitInfoLocalData> = MutableLiveData()
    /**
     * Lists for gender 2 go in nicknameListFemale; lists for any other gender go here.
     */
    internal var nicknameListMale: List<String>? = null // 随机昵称
    internal var nicknameListFemale: List<String>? = null
    /**
     * Active list that getRandomNickname reads; it points at whichever gender list was loaded or
     * selected last.
     */
    internal var nicknameList: List<String> = mutableListOf()
    /**
     * Index of the next name getRandomNickname returns, not of the one last shown.
     */
    internal var currentNicknameIndex = 0 // 当前获取到随机昵称
    var isThreePartLogin: Boolean = false

    internal val disposables: CompositeDisposable = CompositeDisposable()

    private val _changeStep = MutableLiveData<Int>()
    val changeStep: MutableLiveData<Int> = _changeStep

    private val _onCompleteClick = MutableLiveData<Boolean>()
    val onCompleteClick: MutableLiveData<Boolean> = _onCompleteClick

    internal val _randomNicknameSuccess = MutableLiveData<String>()
    val randomNicknameSuccess: MutableLiveData<String> = _randomNicknameSuccess

    internal val _confirmStateChange = MutableLiveData<Int>()
    val confirmStateChange: MutableLiveData<Int> = _confirmStateChange

    internal val _backToStep = MutableLiveData<Int>()
    val backToStep: MutableLiveData<Int> = _backToStep


    /**
     * If the stored JSON is missing or fails to parse, localData stays null and the setters create
     * a fresh record on first use.
     */
    init {
        // 从 SharedPreferences 读取用户临时数据
        val sharedPreferences = UiUtils.getContext().getSharedPreferences(SF_NAME, Context.MODE_PRIVATE)
        val json: String? = sharedPreferences.getString("init_info_" + UserInfoConfig.getInstance().id, null)
        if (!json.isNullOrEmpty()) {
            try {
                localData.value = JsonUtils.getInstance().fromJson(json, InitInfoLocalData::class.java)
            } catch (ignored: Exception) {
            }
        }

        // 获取网络随机昵称
        val gender: Int = localData.value?.gender ?: 1
        getRandomNicknameFromNet(gender)
    }

    // 设置性别
    fun setGender(gender: Int) {
        val data = localData.value ?: InitInfoLocalData()
        // The suggestion source changes only when the gender actually changes: a cached list is
        // reused, otherwise one is fetched, and that fetch's onNext replaces nicknameList when it
        // arrives.
        if (data.gender != gender) {
            if (gender == 2) {
                if (nicknameListFemale.isNullOrEmpty().not()) {
                    nicknameList = nicknameListFemale!!
                } else {
                    getRandomNicknameFromNet(gender)
                }
            } else {
                if (nicknameListMale.isNullOrEmpty().not()) {
                    nicknameList = nicknameListMale!!
                } else {
                    getRandomNicknameFromNet(gender)
                }
            }
        }
        data.gender = gender
        // The record is reassigned even though it was edited in place, so that LiveData observers
        // are notified; setValue must run on the main thread.
        localData.value = data
    }

    fun setNickname(nickname: String) {
        val data = localData.value ?: InitInfoLocalData()
        data.nickName = nickname
        localData.value = data
    }

    // 设置生日
    fun setBirthday(birthday: String) {
        val data = localData.value ?: InitInfoLocalData()
        data.birthday = birthday
        localData.value = data
    }

    // 设置邀请码
    fun setInviteCode(code: String) {
        val data = localData.value ?: InitInfoLocalData()
        data.inviteCode = code
        localData.value = data
    }

    fun complete() {
        // 完成
        _onCompleteClick.value = true
    }

    // 保存到SharedPreferences文件
    private fun saveDataToFile() {
        try {
            val sharedPreferences = UiUtils.getContext().getSharedPreferences(SF_NAME, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("init_info_" + UserInfoConfig.getInstance().id, JsonUtils.getInstance().toJson(localData.value))
            // commit writes synchronously, so the draft is on disk before nextStep returns;
            // failures are only printed.
            editor.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 保存随机昵称到SharedPreferences文件
    internal fun saveRandomNickname(list: List<String>, gender: Int) {
        try {
            val sharedPreferences = UiUtils.getContext().getSharedPreferences(SF_NAME, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("random_nickname_list_$gender", JsonUtils.getInstance().toJson(list))
            editor.commit()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    // 从缓存中读取随机昵称
    internal fun getRandomNicknameFromFile(gender: Int) {
        val sharedPreferences = UiUtils.getContext().getSharedPreferences(SF_NAME, Context.MODE_PRIVATE)
        val json = sharedPreferences.getString("random_nickname_list_$gender", null)
        if (!json.isNullOrEmpty()) {
            try {
                if (gender == 2) {
                    nicknameListFemale = JsonUtils.getInstance().fromJson<List<String>>(json, RandomFemaleNicknameListType().type)
                    // If parsing yields null, the active list stays as it was.
                    nicknameList = nicknameListFemale ?: nicknameList
                } else {
                    nicknameListMale = JsonUtils.getInstance().fromJson<List<String>>(json, RandomMaleNicknameListType().type)
                    nicknameList = nicknameListMale ?: nicknameList
                }
            } catch (ignored: java.lang.Exception) {
            }
        }
    }

    // 获取本地数据
    fun getTempData(): InitInfoLocalData? {
        return localData.value
    }

    // 进入下一步并保存当前数据
    fun nextStep(currentStep: Int) {
        val step = currentStep + 1
        // The new step is recorded on the draft before saving, so a restored draft knows how far
        // the user got; this only persists when localData already holds a record.
        val data = localData.value ?: InitInfoLocalData()
        data.currentStep = step
        changeStep.value = step
        saveDataToFile()
    }

    /**
     * Going back only posts the new step and does not save the draft.
     */
    fun preStep(currentStep: Int) {
        val step = currentStep - 1
        changeStep.value = step
    }

    // 依次获取随机名字，到末尾后从头开始
    fun getRandomNickname(): String {
        // The empty check also bounds the recursion below: with a non-empty list, the reset branch
        // recurses once and then returns from the first branch.
        if (nicknameList.isEmpty()) return ""

        if (nicknameList.size > currentNicknameIndex) {
            // 随机名字
            val name = nicknameList[currentNicknameIndex]
            currentNicknameIndex++
            return name
        } else {
            // Example with 3 names and index 3: the index resets to 0, the call returns name 0 and
            // leaves the index at 1.
            currentNicknameIndex = 0
            return getRandomNickname()
        }
    }

    // 设置用户头像
    fun setPhoto(absolutePath: String?) {
        val data = localData.value ?: InitInfoLocalData()
        data.filePath = absolutePath
        localData.value = data
    }

    fun confirmEdit() {
        val data: InitInfoLocalData = localData.value ?: return
        // The longer side of the screen is the decode bound, so the decoded bitmap's size can be
        // checked against the minimum.
        val maxLength = if (Constants.metrics.heightPixels > Constants.metrics.widthPixels) Constants.metrics.heightPixels else Constants.metrics.widthPixels

        // 校验头像
        if (!TextUtils.isEmpty(data.filePath) && !data.filePath!!.contains("http")) {
            val bitmap: Bitmap? = BitmapUtils.decodeFileScaled(data.filePath, maxLength)
            val h: Int? = bitmap?.height
            val w: Int? = bitmap?.width
            val headSize: String = AppConfig.getInstance().headPicSize
            // headPicSize is read as "width,height"; for "500,500", a 400x800 image fails on width
            // and the request is never sent.
            val minWidth: Int = headSize.split(",")[0].toInt()
            val minHeight: Int = headSize.split(",")[1].toInt()
            // A bitmap that failed to decode counts as 0x0 and so is rejected.
            if ((h ?: 0) < minHeight || (w ?: 0) < minWidth) {
                // 图片分辨率过低
                UiUtils.showToastRes(R.string.crop_image_no_500)
                return
            }
        }
        // Posted before the request starts; getUserInfo later posts STATE_SUCCESS on success or
        // STATE_FINISH on failure.
        _confirmStateChange.value = STATE_START

        // 调用接口修改用户信息
        LoginRepository.getInstance().modifyUserInfo(data.nickName, data.gender, data.birthday, data.filePath, "")
            .doOnSubscribe(Consumer<Any> { disposables.add(it as Disposable) })
            .subscribe(ConfirmEditObserver(data, this))
    }

    // 获取最新用户信息
    internal fun getUserInfo() {
        LoginRepository.getInstance().myInfo
            .doOnSubscribe(Consumer<Any> { disposables.add(it as Disposable) })
            .subscribe(object : ErrorHandlingObserver<UserInfoConfig>() {
                // The last-login nickname and avatar in AppConfig are refreshed before success is
                // reported.
                override fun onNext(config: UserInfoConfig) {
                    AppConfig.getInstance().updateLastLoginUserNickname(config.nickname)
                    AppConfig.getInstance().updateLastLoginUserAvatar(config.headPic)
                    _confirmStateChange.value = STATE_SUCCESS
                }

                override fun onError(e: Throwable) {
                    // The base class handles the error first; this observer then shows its own
                    // toast and posts STATE_FINISH instead of success.
                    super.onError(e)
                    UiUtils.showToastRes(R.string.refresh_user_fail)
                    _confirmStateChange.value = STATE_FINISH
                }
            })
    }

    /**
     * Builds a map for UserInfoConfig.updateFromMap: nickname and birthday are added only when
     * non-null, the gender goes under "sex" as a decimal string, and "headPic" is always set.
     */
    internal fun updateUserToLocal(nickname: String?, gender: Int, birthday: String?, avatar: String) {
        val userinfo: MutableMap<String, String> = HashMap()
        if (nickname != null) userinfo["nickname"] = nickname
        if (birthday != null) userinfo["birthday"] = birthday
        userinfo["sex"] = gender.toString()
        userinfo["headPic"] = avatar

        val userInfoConfig = UserInfoConfig.getInstance()
        userInfoConfig.updateFromMap(userinfo)
    }

    private fun getRandomNicknameFromNet(gender: Int) {
        LoginRepository.getInstance().getRandomNickname(gender)
            .doOnSubscribe(Consumer<Any> { disposables.add(it as Disposable) })
            .subscribe(object : ErrorHandlingObserver<List<String>>() {
                override fun onNext(list: List<String>) {
                    if (gender == 2) {
                        nicknameListFemale = list
                    } else {
                        nicknameListMale = list
                    }
                    nicknameList = list

                    // The first name is shown right away and the index is set to 1, so the next
                    // getRandomNickname call returns the second name. An empty result still
                    // replaces the active list but is neither shown nor cached.
                    if (nicknameList.isNotEmpty()) {
                        _randomNicknameSuccess.value = nicknameList[0]
                        currentNicknameIndex = 1
                        // 保存随机昵称到缓存
                        saveRandomNickname(nicknameList, gender)
                    }
                }

                override fun onError(e: Throwable) {
                    // On failure the cached list for this gender is loaded, and the first name of
                    // whatever list is then active is shown, using the same index rule as onNext.
                    getRandomNicknameFromFile(gender)
                    if (nicknameList.isNotEmpty()) {
                        _randomNicknameSuccess.value = nicknameList[0]
                        currentNicknameIndex = 1
                    }
                }
            })
    }

    // 获取默认生日
    fun getDefaultBirthday(): String {
        // Only the year is replaced, so the default keeps today's month and day; for example, on
        // March 5 gender 1 gives "1990-03-05".
        val timestamp = Calendar.getInstance()
        val data: InitInfoLocalData? = localData.value
        if (data != null) {
            val gender: Int = data.gender
            // Gender 1 uses 1990; any other gender, and a missing draft, use 1995.
            if (gender == 1) {
                timestamp.set(Calendar.YEAR, 1990)
            } else {
                timestamp.set(Calendar.YEAR, 1995)
            }
        } else {
            timestamp.set(Calendar.YEAR, 1995)
        }
        return TimeUtils.formatTime(timestamp.timeInMillis, "yyyy-MM-dd")
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes all collected subscriptions so their callbacks no longer touch this
        // cleared ViewModel.
        disposables.clear()
    }
}
