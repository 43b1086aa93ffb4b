package com.zenlemex.login

import android.content.Context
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
import tv.zenlemex.core.util.JsonUtils
import tv.zenlemex.core.util.UiUtils
import java.util.Calendar

/**
 * 初始化信息ViewModel
 *
 */
class InitInfoViewModel683 : ViewModel() {

    /**
     * Every subscription started in this class is added here through doOnSubscribe, so clearing it
     * in onCleared stops pending requests from delivering results to this model after it is gone.
     */
    internal val disposables = CompositeDisposable()

    // 是否是第三方登录
    private var isThreePartLogin = false

    fun setThreePartLogin(isThreePartLogin: Boolean) {
        this.isThreePartLogin = isThreePartLogin
    }

    fun isThreePartLogin(): Boolean {
        return this.isThreePartLogin
    }

    companion object {
        /**
         * These codes are posted to confirmStateChange: STATE_START just before the modify request
         * in confirmEdit, STATE_SUCCESS after the refreshed profile is stored in getUserInfo, and
         * STATE_FINISH when that refresh fails.
         */
        const val STATE_START = 1
        const val STATE_SUCCESS = 2
        const val STATE_ERROR = 3
        const val STATE_FINISH = 4
        const val STATE_ERROR_STEP_2 = 1000


        /**
         * One preferences file holds both the draft, keyed "init_info_" plus the user id, and the
         * cached nickname lists, keyed "random_nickname_list_" plus the gender value.
         */
        const val SF_NAME = "cf_user_init_temp"
    }

    /**
     * Holds the draft being edited; every setter below takes the current value or a new
     * InitInfoLocalData, changes one field and assigns it back, so observers are notified even
     * when the same object is reused.
     */
    val localData = MutableLiveData<InitInfoLocalData>()


    private val _onCompleteClick = MutableLiveData<Boolean>()
    val onCompleteClick: MutableLiveData<Boolean> = _onCompleteClick

    internal val _randomNicknameSuccess = MutableLiveData<String>()
    val randomNicknameSuccess: MutableLiveData<String> = _randomNicknameSuccess

    internal val _confirmStateChange = MutableLiveData<Int>()
    val confirmStateChange: MutableLiveData<Int> = _confirmStateChange


    /**
     * 男随机昵称表
     */
    internal var nicknameListMale: List<String>? = null

    /**
     * 女随机昵称表
     */
    internal var nicknameListFemale: List<String>? = null

    /**
     * 当前的Nickname 索引
     */
    internal var currentNicknameIndex = 0

    /**
     * 从服务器拉取的昵称
     */
    internal var nicknameList: List<String> = ArrayList()

    init {
        localData.apply {
            val sf = UiUtils.getContext()
                .getSharedPreferences(SF_NAME, Context.MODE_PRIVATE)
            // The key includes the current user id, so a draft saved by one account is not
            // restored for another.
            val data = sf.getString("init_info_${UserInfoConfig.getInstance().id}", null)
            // A missing, empty or unparsable entry leaves the value null; the parse exception is
            // dropped on purpose so the screen starts empty.
            if (!data.isNullOrEmpty()) {
                try {
                    this.value =
                        JsonUtils.getInstance()
                            .fromJson<InitInfoLocalData>(data, InitInfoLocalData::class.java)
                } catch (e: Exception) {
                }
            }

            // A restored draft with a non-zero gender fetches that gender's nicknames, and
            // return@apply leaves the block so only one request is made; otherwise gender 1 is
            // fetched.
            this.value?.also {
                if (it.gender != 0) {
                    getRandomNicknameFromNet(it.gender)
                    return@apply
                }
            }
            getRandomNicknameFromNet(1)
        }
    }

    fun setGender(gender: Int) {
        val data = localData.value ?: InitInfoLocalData()
        // The comparison runs before the new gender is stored, so the list is only swapped on a
        // real change; 2 selects the female cache, any other value the male one, and an empty
        // cache triggers a network fetch.
        if (data.gender != gender) {
            val nicknameList =
                if (gender == 2) nicknameListFemale else nicknameListMale
            if (!nicknameList.isNullOrEmpty()) {
                // currentNicknameIndex is kept, so the next random nickname continues from the
                // same position in the new list and wraps to 0 if that is past its end.
                this.nicknameList = nicknameList
            } else {
                getRandomNicknameFromNet(gender)
            }
        }
        data.apply {
            this.gender = gender
        }
        localData.value = data
    }

    fun setNickname(nickname: String) {
        val data = localData.value ?: InitInfoLocalData()
        data.apply {
            this.nickName = nickname
        }
        localData.value = data
    }

    fun setBirthday(birthday: String) {
        val data = localData.value ?: InitInfoLocalData()
        data.apply {
            this.birthday = birthday
        }
        localData.value = data
    }

    fun setInviteCode(code: String) {
        val data = localData.value ?: InitInfoLocalData()
        data.apply {
            this.inviteCode = code
        }
        localData.value = data
    }

    fun complete() {
        _onCompleteClick.value = true
    }

    /**
     * Serializes the whole draft under the user-scoped key read in init; commit writes
     * synchronously and any failure is only printed.
     */
    fun saveDataToFile() {
        try {
            val editor = UiUtils.getContext()
                .getSharedPreferences(SF_NAME, Context.MODE_PRIVATE)
                .edit()
            editor.putString(
                "init_info_${UserInfoConfig.getInstance().id}",
                JsonUtils.getInstance().toJson(localData.value)
            )
            editor.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Called after a successful fetch so getRandomNicknameFromFile has a fallback list for the
     * same gender when a later request fails.
     */
    internal fun saveRandomNickname(list: List<String>, gender: Int) {
        try {
            val editor = UiUtils.getContext()
                .getSharedPreferences(SF_NAME, Context.MODE_PRIVATE)
                .edit()
            val json = JsonUtils.getInstance().toJson(list)
            editor.putString("random_nickname_list_$gender", json)
            editor.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The current list is only replaced when parsing yields a non-null list; a missing entry or a
     * parse error leaves every list unchanged.
     */
    internal fun getRandomNicknameFromFile(gender: Int) {
        val json = UiUtils.getContext()
            .getSharedPreferences(SF_NAME, Context.MODE_PRIVATE)
            .getString("random_nickname_list_$gender", null)
        if (!json.isNullOrEmpty()) {
            try {
                if (gender == 2) {
                    nicknameListFemale = JsonUtils.getInstance().fromJson<List<String>>(
                        json, NicknameListFemaleType().type
                    )
                    this.nicknameList = nicknameListFemale ?: this.nicknameList
                } else {
                    nicknameListMale = JsonUtils.getInstance()
                        .fromJson<List<String>>(
                            json,
                            NicknameListMaleType().type
                        )
                    this.nicknameList = nicknameListMale ?: this.nicknameList
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 获取本地数据
     *
     * @return
     */
    fun getTempData(): InitInfoLocalData? {
        return localData.value
    }

    /**
     * 随机生成昵称
     *
     * @return nickname
     */
    fun getRandomNickname(): String {
        // Cycles through the list: with ["a","b","c"] and the index at 1 after a fetch, calls
        // return "b", then "c"; at index 3 the index resets to 0 and the single recursive call
        // returns "a", leaving the index at 1.
        if (nicknameList.isEmpty()) {
            return ""
        }
        if (nicknameList.size > currentNicknameIndex) {
            return nicknameList[currentNicknameIndex++]
        }
        // 已取到末尾，从头开始
        currentNicknameIndex = 0
        return getRandomNickname()
    }

    fun setPhoto(absolutePath: String?) {
        val data = localData.value ?: InitInfoLocalData()
        data.filePath = absolutePath
        localData.value = data
    }

    fun confirmEdit() {
        // Without a draft there is nothing to send, so the call does nothing.
        val iniInfoLocalData = localData.value ?: run {
            return
        }
        //需要判断的长度
        val size =
            if (Constants.metrics.heightPixels > Constants.metrics.widthPixels) Constants.metrics.heightPixels else Constants.metrics.widthPixels

        if (!TextUtils.isEmpty(iniInfoLocalData.filePath)) {
            // Only local files are size-checked; a path containing "http" is sent as is.
            if (!iniInfoLocalData.filePath.contains("http")) {
                val bitmap = BitmapUtils.decodeFileScaled(iniInfoLocalData.filePath,size)

                val height = bitmap?.height ?: 0
                val width = bitmap?.width ?: 0
                val headSize = AppConfig.getInstance().headPicSize
                // headSize is read as "width,height"; with "500,500" a decoded 400x600 image fails
                // because its width is below 500, a toast is shown and no request is sent. A
                // failed decode counts as 0x0 and is rejected the same way.
                val split = headSize.split(",")
                val minWidth: Int = split[0].toInt()

                val minHeight: Int = split[1].toInt()
                if (height < minHeight || width < minWidth) {
                    UiUtils.showToastRes(R.string.crop_image_no_500)
                    return
                }
            }
        }

        // The request below reports the later states through ModifyUserInfoObserver.
        _confirmStateChange.value = STATE_START
        // Sends every draft field at once; the result is handled by ModifyUserInfoObserver, which
        // receives the draft and this model.
        LoginRepository.getInstance()
            .modifyUserInfo(
                iniInfoLocalData.nickName,
                iniInfoLocalData.gender,
                iniInfoLocalData.birthday,
                iniInfoLocalData.filePath,
                iniInfoLocalData.inviteCode
            )
            .doOnSubscribe { disposables.add(it) }
            .subscribe(ModifyUserInfoObserver(iniInfoLocalData, this))
    }

    /**
     * 获取用户信息
     */
    internal fun getUserInfo() {
        // Refreshes the profile and keeps its nickname and avatar as the last-login values before
        // reporting success.
        LoginRepository.getInstance()
            .myInfo
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ErrorHandlingObserver<UserInfoConfig>() {
                override fun onNext(config: UserInfoConfig) {
                    AppConfig.getInstance()
                        .updateLastLoginUserNickname(config.nickname)
                    AppConfig.getInstance()
                        .updateLastLoginUserAvatar(config.headPic)

                    // Sent only after the last login nickname and avatar are stored.
                    _confirmStateChange.value = STATE_SUCCESS
                }

                override fun onError(e: Throwable) {
                    // The base observer's error handling runs first, then the refresh-failure
                    // toast is shown.
                    super.onError(e)
                    UiUtils.showToastRes(R2.string.refresh_user_fail)
                    // Sent also when refreshing user info fails, so the screen can close.
                    _confirmStateChange.value = STATE_FINISH
                }
            })
    }

    /**
     * 将用户的信息存储到本地
     */
    internal fun updateUserToLocal(
        nickname: String?,
        gender: Int,
        birthday: String?,
        avatar: String?
    ) {
        // Nickname and birthday are only put when non-null, while sex is always written as the
        // gender's string and headPic is always put, even when avatar is null.
        val info: MutableMap<String, String?> = HashMap()
        if (nickname != null) {
            info["nickname"] = nickname
        }
        if (birthday != null) {
            info["birthday"] = birthday
        }
        info["sex"] = gender.toString()
        info["headPic"] = avatar
        UserInfoConfig.getInstance().updateFromMap(info)
    }

    /**
     * 从服务器拉取随机名称
     *
     * @param gender
     */
    private fun getRandomNicknameFromNet(gender: Int) {
        // The result is cached per gender (2 female, otherwise male) and becomes the current list.
        LoginRepository.getInstance()
            .getRandomNickname(gender)
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ErrorHandlingObserver<List<String>>() {
                override fun onNext(list: List<String>) {
                    if (gender == 2) {
                        nicknameListFemale = list
                    } else {
                        nicknameListMale = list
                    }
                    nicknameList = list
                    // The first name is posted and the index set to 1, so getRandomNickname starts
                    // at the second entry; an empty list posts nothing and is not saved.
                    if (nicknameList.isNotEmpty()) {
                        _randomNicknameSuccess.value = nicknameList[0]
                        currentNicknameIndex = 1
                        saveRandomNickname(nicknameList, gender)
                    }
                }

                override fun onError(e: Throwable) {
                    // Falls back to the saved list for this gender; if none is saved, the current
                    // list is kept and its first entry is posted.
                    getRandomNicknameFromFile(gender)
                    if (nicknameList.isNotEmpty()) {
                        _randomNicknameSuccess.value = nicknameList[0]
                        currentNicknameIndex = 1
                    }
                }
            })
    }

    /**
     * 默认获取的出生日期
     *
     * @return
     */
    fun getDefaultBirthday(): String {
        // Keeps today's month and day and only replaces the year: gender 1 gets 1990, any other
        // gender or no draft gets 1995, so a call on a date in March gives a 1995 date in March
        // when no draft exists.
        val cal = Calendar.getInstance()
        val value = localData.value
        value?.also {
            if (it.gender == 1) {
                cal[Calendar.YEAR] = 1990
            } else {
                cal[Calendar.YEAR] = 1995
            }
        } ?: run {
            cal[Calendar.YEAR] = 1995
        }
        val birthday = cal.getTimeInMillis()
        // Formatted as yyyy-MM-dd, the same text setBirthday stores in the draft.
        return TimeUtils.formatTime(birthday, "yyyy-MM-dd")
    }

    /**
     * 销毁
     */
    override fun onCleared() {
        super.onCleared()
        // Clearing the disposables ends every request started by this model.
        disposables.clear()
    }
}
