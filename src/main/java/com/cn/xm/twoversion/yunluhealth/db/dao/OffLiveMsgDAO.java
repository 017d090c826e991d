/*
 * Stores offline consultation chat records in the shared database. It finds or removes them by
 * user id combined with either the order SID and order number, or the order number alone. The
 * constructor creates the OffLiveMsgInfo table before any other call. Saves insert without
 * checking for an existing row, and the lookup-based deletes remove only the first match. Database
 * errors are printed and swallowed, so methods return null or false, or do nothing.
 */
package com.cn.xm.twoversion.yunluhealth.db.dao;

import android.text.TextUtils;

import com.cn.xm.twoversion.yunluhealth.bean.OffLiveMsgInfo;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 线下咨询数据dao
 */
public class OffLiveMsgDAO {

    private DbUtils dbUtils;

    public OffLiveMsgDAO() {

        try {
            if (dbUtils == null) {
                dbUtils = BaseApplication.db;
            }
            dbUtils.configAllowTransaction(true);
            dbUtils.createTableIfNotExist(OffLiveMsgInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储离线聊天数据
     */
    public void saveOffLiveMsgInfo(OffLiveMsgInfo info) {

        try {
            if (info == null || !dbUtils.tableIsExist(OffLiveMsgInfo.class)) {
                return;
            }
            // No duplicate check is made here. isExistOffLiveMsgInfo is the existence test by user
            // id and SID.
            dbUtils.save(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据订单的SID、订单号和userId查询离线聊天信息
     *
     * @param siId    SID
     * @param userId
     * @param orderSn
     * @return
     */
    public OffLiveMsgInfo queryOffLiveMsgInfoBySid(String siId, String userId, String orderSn) {
        try {
            if (dbUtils.tableIsExist(OffLiveMsgInfo.class)) {
                // SID, order number and user id must all match, and the first such row is
                // returned.
                return dbUtils.findFirst(Selector.from(OffLiveMsgInfo.class).where("si_id", "=",
                        siId).and("o_sn", "=", orderSn).and("user_id", "=", userId));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据订单号和userId查询离线聊天信息
     *
     * @param orderNo
     * @param userId
     * @return
     */
    public OffLiveMsgInfo queryOffLiveMsgInfoByOrderNo(String orderNo, String userId) {
        try {
            if (dbUtils.tableIsExist(OffLiveMsgInfo.class)) {
                return dbUtils.findFirst(Selector.from(OffLiveMsgInfo.class).where("o_sn", "=",
                        orderNo).and("user_id", "=", userId));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<OffLiveMsgInfo> queryOffLiveMsgInfoList(String userId, int page) {
        try {
            if (dbUtils.tableIsExist(OffLiveMsgInfo.class)) {
                // Returns at most 10 rows, newest create_time first. page is used directly as a
                // row offset, so page 0 returns rows 1-10 and page 1 returns rows 2-11, not rows
                // 11-20.
                return dbUtils.findAll(Selector.from(OffLiveMsgInfo.class).where("user_id", "=", userId).orderBy("create_time", true).limit(10).offset(page));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否存在离线消息
     *
     * @param userId
     * @param offLineOrderSid
     * @return
     */
    public boolean isExistOffLiveMsgInfo(String userId, String offLineOrderSid) {
        try {
            // Returns false for an empty userId, a missing table or an error. Otherwise it is true
            // exactly when some row matches both the user id and the SID; the order number is
            // ignored.
            if (!TextUtils.isEmpty(userId) && dbUtils.tableIsExist(OffLiveMsgInfo.class)) {
                OffLiveMsgInfo msgInfo = dbUtils.findFirst(Selector.from(OffLiveMsgInfo.class).where("user_id",
                        "=", userId).and("si_id", "=", offLineOrderSid));
                if (msgInfo != null) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据订单的SID、订单号和userId 删除离线聊天信息
     *
     * @param siId
     * @param userId
     */
    public void deleteOffLiveMsgInfoBySid(String siId, String userId, String orderNo) {
        try {
            if (dbUtils.tableIsExist(OffLiveMsgInfo.class)) {
                // Deletes only the first row found by the three-key lookup; any other rows with
                // the same keys remain.
                OffLiveMsgInfo msgInfo = queryOffLiveMsgInfoBySid(siId, userId, orderNo);
                if (msgInfo != null) {
                    dbUtils.delete(msgInfo);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据订单号和userId删除离线聊天信息
     *
     * @param orderNo
     * @param userId
     */
    public void deleteOffLiveMsgInfoByOrderNo(String orderNo, String userId) {
        try {
            if (dbUtils.tableIsExist(OffLiveMsgInfo.class)) {
                // Same lookup-then-delete as above, but keyed only on order number and user id.
                OffLiveMsgInfo msgInfo = queryOffLiveMsgInfoByOrderNo(orderNo, userId);
                if (msgInfo != null) {
                    dbUtils.delete(msgInfo);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
