/*
 * Declares Room queries over the im_user_info contact table, covering nickname, remark, intimacy,
 * the close-friend and send flags, session status and last message time. Callers can read the
 * whole list, one user or text matches, and can page through recent contacts ordered by last
 * message time. Single columns are updated by uid, and the UPDATE methods that return int report
 * how many rows they changed. Bulk inserts replace rows that conflict on a key.
 */
package com.gj.basemodule.db.dao;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.gj.basemodule.db.model.IMUserInfo;

import java.util.List;

/**
 * Room supplies the implementation. Every method is synchronous on the calling thread, and Room
 * rejects main-thread access unless the database is built to allow it.
 */
@Dao
public interface IMUserInfoDao {

    /**
     * 查询所有人员通讯录
     * @return               im用户信息的集合
     */
    @Query("SELECT * FROM im_user_info")
    List<IMUserInfo> getAll();

    /**
     * 查询所有人员通讯录总数
     */
    @Query("SELECT COUNT(*) FROM im_user_info")
    int countAll();

    /**
     * The rows of this uid in the given session status (0 or 1: the user is stored once).
     */
    @Query("SELECT COUNT(*) FROM im_user_info WHERE uid = :uid AND sessStatus = :sessStatus")
    int countUser(String uid, int sessStatus);

    /**
     * Returns null when no row has this uid.
     */
    @Query("SELECT * FROM im_user_info WHERE uid = :uid")
    @Nullable
    IMUserInfo getByUid(String uid);

    /**
     * 根据uid删除
     * @param   uid             用户id
     */
    @Query("DELETE FROM im_user_info WHERE uid = :uid")
    void deleteByUid(String uid);

    /**
     * 修改该用户是否需要发送
     * @param   uid       用户id
     * @param   isSend    是否需要发送
     */
    @Query("UPDATE im_user_info SET isSend = :isSend WHERE uid = :uid")
    void updateIsSend(String uid, int isSend);

    /**
     * 模糊搜索用户通讯录信息
     * @param   content     匹配内容
     * @return              返回匹配到的用户通讯录信息
     */
    @Query("SELECT * FROM im_user_info WHERE info_type=0 AND (nickname LIKE '%' || :content || '%' OR remark LIKE '%' || :content || '%') ORDER BY uid DESC")
    List<IMUserInfo> searchByContent(String content);

    /**
     * 修改用户信息
     * @param   info    用户通讯录信息
     */
    @Update
    void updateUserInfo(IMUserInfo info);

    /**
     * 插入or替换批量插入用户信息数据
     * @param userInfoList  用户通讯录数据列表
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUserInfoList(List<IMUserInfo> userInfoList);

    /**
     * 插入or替换个人信息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUserInfos(IMUserInfo... infos);

    /**
     * 分页查询最近聊天人员信息表
     * @param threshold    亲密度阈值
     * @param pageSize     每页获取数量
     * @param offset      获取起始点偏移量
     */
    @Query("SELECT * FROM im_user_info WHERE (intimacy >= :threshold AND isCloseFriend == -1) OR isCloseFriend == :isCloseFriend ORDER BY lastMsgTimeMills DESC, id DESC LIMIT :pageSize OFFSET :offset")
    List<IMUserInfo> getRecentPage(int threshold, int isCloseFriend, int pageSize, int offset);

    /**
     * Same selection as getRecentPage, but both branches are also capped at maxTimeMills and rows
     * are ordered only by lastMsgTimeMills. Example with threshold 10, isCloseFriend 1 and max T:
     * a row with intimacy 5, isCloseFriend 1 and time T-1 is included through the second branch. A
     * row with intimacy 12, isCloseFriend -1 and time T+1 is excluded by the time cap.
     */
    @Query("SELECT * FROM im_user_info WHERE (intimacy >= :threshold AND lastMsgTimeMills <= :maxTimeMills AND isCloseFriend == -1) OR (isCloseFriend == :isCloseFriend AND lastMsgTimeMills <= :maxTimeMills) ORDER BY lastMsgTimeMills DESC LIMIT :pageSize OFFSET :offset")
    List<IMUserInfo> getRecentPageBefore(int threshold, int isCloseFriend, int pageSize, int offset, long maxTimeMills);

    /**
     * lastMsgTimeMills is a boxed Long, so passing null writes NULL into the column. The result is
     * the number of rows whose uid matched, 0 if the user is absent.
     */
    @Query("UPDATE im_user_info SET intimacy = :intimacy, lastMsgTimeMills = :lastMsgTimeMills WHERE uid = :uid")
    int updateIntimacyAndLastMsgTime(String uid, int intimacy, Long lastMsgTimeMills);

    @Query("UPDATE im_user_info SET lastMsgTimeMills = :lastMsgTimeMills WHERE uid = :uid")
    int updateLastMsgTime(String uid, long lastMsgTimeMills);

    /**
     * Like the other single-column updates, this returns 0 when no row has the uid, which lets
     * callers detect a missing user.
     */
    @Query("UPDATE im_user_info SET isShowIntimacy = :isShowIntimacy WHERE uid = :uid")
    int updateShowIntimacy(String uid, int isShowIntimacy);

    /**
     * 清空所有
     */
    @Query("DELETE FROM im_user_info")
    void deleteAll();

    /**
     * 修改用户密友标识
     * @param   uid            用户id
     * @param   isCloseFriend  密友标识
     */
    @Query("UPDATE im_user_info SET isCloseFriend = :isCloseFriend WHERE uid = :uid")
    void updateCloseFriend(String uid, int isCloseFriend);

    /**
     * 更新用户会话状态
     */
    @Query("UPDATE im_user_info SET sessStatus = :sessStatus WHERE uid = :uid")
    int updateSessStatus(String uid, int sessStatus);

    /**
     * The list expands to one placeholder per uid, so all listed users change in one statement;
     * the result counts the rows updated.
     */
    @Query("UPDATE im_user_info SET sessStatus = :sessStatus WHERE uid IN (:uid) ")
    int updateSessStatusForUids(List<String> uid, int sessStatus);
}
