/*
 * Keeps LiveMessage rows behind one shared instance, reaching them through
 * MyDatabase.getLiveMessageDao(). Callers can save or update a message, list the messages for a
 * sickedid newest createtime first, list unread (isRead false) messages for one sickedid or for
 * all of them, delete by id, update one message, or mark every message of a sickedid as read.
 * Query methods return null when anything fails and print the stack trace, so callers must check
 * for null. The read state moves one way: getReadLiveMessage returns the unread rows, and
 * updateLiveMessageList sets them to read.
 */
package com.cn.xm.yunluhealth.dao;

import com.cn.xm.yunluhealth.entity.LiveMessage;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * Needed because the PreparedQuery results are cast to a typed query.
 */
@SuppressWarnings("unchecked")
public class DefaultLiveMessagePersistence {

	private static DefaultLiveMessagePersistence instance = new  DefaultLiveMessagePersistence();
	
	private DefaultLiveMessagePersistence() {
		
	}
	
	public static DefaultLiveMessagePersistence getInstance() {
		return instance;
	}
    /**
     * 添加消息
     * @param message
     */
    public void addLiveMessage(LiveMessage message){
		try {
			MyDatabase.getLiveMessageDao().createOrUpdate(message);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
    

    
    public List<LiveMessage> getLiveMessageList(String sickedid){
		try {
			// orderBy with false sorts createtime in descending order, so the newest message for
			// this sickedid comes first.
			PreparedQuery<LiveMessage> preparedQuery = (PreparedQuery<LiveMessage>) MyDatabase.getLiveMessageDao()
					.queryBuilder().orderBy("createtime", false).where().eq("sickedid", sickedid).prepare();
            preparedQuery.toString();
			return MyDatabase.getLiveMessageDao().query(preparedQuery);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<LiveMessage> getLiveMessage(String sickedid){
		try {
			// Builds the same descending query, filtered by sickedid, as getLiveMessageList.
			PreparedQuery<LiveMessage> preparedQuery = (PreparedQuery<LiveMessage>) MyDatabase.getLiveMessageDao()
					.queryBuilder().orderBy("createtime", false).where().eq("sickedid", sickedid).prepare();
            preparedQuery.toString();
			return MyDatabase.getLiveMessageDao().query(preparedQuery);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<LiveMessage> getReadLiveMessage(String sickedid){
		try {
			// and() joins both conditions, so only unread rows of this sickedid are returned,
			// newest first.
			PreparedQuery<LiveMessage> preparedQuery = (PreparedQuery<LiveMessage>) MyDatabase.getLiveMessageDao().queryBuilder()
					.orderBy("createtime", false).where().eq("sickedid", sickedid).and().eq("isRead", false).prepare();
            preparedQuery.toString();
			return MyDatabase.getLiveMessageDao().query(preparedQuery);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public List<LiveMessage> getReadLiveMessage(){
		try {
			// Has no sickedid filter, so it returns the unread rows of every sickedid, newest
			// first.
			PreparedQuery<LiveMessage> preparedQuery = (PreparedQuery<LiveMessage>) MyDatabase.getLiveMessageDao().queryBuilder()
					.orderBy("createtime", false).where().eq("isRead", false).prepare();
            preparedQuery.toString();
			return MyDatabase.getLiveMessageDao().query(preparedQuery);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void delLiveMessage(String id) {
		try {
			// A non-numeric id such as "abc" makes Integer.valueOf throw a NumberFormatException;
			// it is printed and nothing is deleted.
			MyDatabase.getLiveMessageDao().deleteById(Integer.valueOf(id));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updateLiveMessage(LiveMessage message){
		try {
            // update matches the row by the message's id; any exception is discarded without a
            // trace.
            MyDatabase.getLiveMessageDao().update(message);
		} catch (Exception e) {
		}
	}
	
	public void updateLiveMessageList(String sickedid){
		try {
			// Runs one UPDATE that sets isRead to true on every row with this sickedid, after
			// which getReadLiveMessage(sickedid) returns an empty list.
			UpdateBuilder<LiveMessage, Integer> updateBuilder = MyDatabase.getLiveMessageDao().updateBuilder();
			updateBuilder.updateColumnValue("isRead", true).where()
					.eq("sickedid", sickedid);
            updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	public LiveMessage getLiveMessage(int id) {
		try {
			// Sorts createtime ascending and takes get(0), the earliest matching row; when nothing
			// matches, get(0) throws, the exception is caught and null is returned.
			PreparedQuery<LiveMessage> preparedQuery =  (PreparedQuery<LiveMessage>) MyDatabase.getLiveMessageDao().queryBuilder().orderBy("createtime", true).where().eq("sickedid", id).prepare();
			return  MyDatabase.getLiveMessageDao().query(preparedQuery).get(0);
		} catch (Exception e) {

		}
		return null;
	}
}
