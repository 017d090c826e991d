/*
 * Keeps chat MessageEntity rows behind one shared instance, reaching them through
 * MyDatabase.getChatDao(). Most reads filter by topicID and sort by creatTime; the sort is
 * ascending except in getChatList, which is newest first. Some reads narrow further by isRead
 * false, by an exact creatTime or by exact content text, and getchatCreateTime filters by userID
 * and roleType instead. Query failures return null after printing the stack trace, while update
 * and lookup by id swallow exceptions silently. Unread handling mirrors the live messages:
 * getReadList returns rows with isRead false, and updateMessageEntityList marks a whole topic as
 * read.
 */
package com.cn.xm.yunluhealth.dao;

import com.cn.xm.yunluhealth.entity.MessageEntity;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * Needed because the PreparedQuery results are cast to a typed query.
 */
@SuppressWarnings("unchecked")
public class DefaultMessageEntityPersistence {

	private static DefaultMessageEntityPersistence instance = new  DefaultMessageEntityPersistence();
	
	private DefaultMessageEntityPersistence() {
		
	}
	
	public static DefaultMessageEntityPersistence getInstance() {
		return instance;
	}
	
	public void addChat(MessageEntity messageEntity){
		try {
			// Inserts the entity when its id is new and updates the stored row otherwise.
			MyDatabase.getChatDao().createOrUpdate(messageEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
    public List<MessageEntity> getchatCreateTime(String topicid,String huanxinid,String doctorid){
		
		try {
			// Matches userID against huanxinid and roleType against doctorid, and sorts ascending
			// so the oldest message comes first.
			PreparedQuery<MessageEntity> preparedQuery = (PreparedQuery<MessageEntity>) MyDatabase.getChatDao()
					.queryBuilder().orderBy("creatTime", true).where().eq("userID", huanxinid).and().eq("roleType", doctorid).prepare();
            preparedQuery.toString();
			return MyDatabase.getChatDao().query(preparedQuery);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
    
    public List<MessageEntity> getdesChatList(String topicid){
		
		try {
			// Lists a topic's messages oldest first by creatTime.
			PreparedQuery<MessageEntity> preparedQuery = (PreparedQuery<MessageEntity>) MyDatabase.getChatDao()
					.queryBuilder().orderBy("creatTime", true).where().eq("topicID", topicid).prepare();
            preparedQuery.toString();
			return MyDatabase.getChatDao().query(preparedQuery);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	public List<MessageEntity> getChatList(String topicID){
		
		try {
			// false gives descending order, newest first; getChatList2 returns the same rows in
			// ascending order.
			PreparedQuery<MessageEntity> preparedQuery = (PreparedQuery<MessageEntity>) MyDatabase.getChatDao()
					.queryBuilder().orderBy("creatTime", false).where().eq("topicID", topicID).prepare();
            preparedQuery.toString();
			return MyDatabase.getChatDao().query(preparedQuery);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
public List<MessageEntity> getChatList2(String topicID){
		
		try {
			// Same topic filter as getChatList, but ascending, so the oldest message comes first.
			PreparedQuery<MessageEntity> preparedQuery = (PreparedQuery<MessageEntity>) MyDatabase.getChatDao()
					.queryBuilder().orderBy("creatTime", true).where().eq("topicID", topicID).prepare();
            preparedQuery.toString();
			return MyDatabase.getChatDao().query(preparedQuery);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	public List<MessageEntity> getReadList(String topicID){
		
		
		try {
			// Returns only the unread rows of this topic, oldest first.
			PreparedQuery<MessageEntity> preparedQuery = (PreparedQuery<MessageEntity>) MyDatabase.getChatDao()
					.queryBuilder().orderBy("creatTime", true).where().eq("topicID", topicID).and().eq("isRead", false).prepare();
            preparedQuery.toString();
			return MyDatabase.getChatDao().query(preparedQuery);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}	
	  public List<MessageEntity> getMessageList(String topicid,String creatTime){
			
			try {
				// Uses an equality test on creatTime, so only rows whose stored creatTime equals
				// the given string exactly are returned; there is no time range.
				PreparedQuery<MessageEntity> preparedQuery = (PreparedQuery<MessageEntity>) MyDatabase.getChatDao()
						.queryBuilder().orderBy("creatTime", true).where().eq("topicID", topicid).and().eq("creatTime", creatTime).prepare();
	            preparedQuery.toString();
				return MyDatabase.getChatDao().query(preparedQuery);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
			
		}
      public List<MessageEntity> getMessageList2(String topicid,String content){
			
			try {
				// Finds messages in the topic whose content equals the given text exactly; every
				// duplicate is returned, ordered by creatTime.
				PreparedQuery<MessageEntity> preparedQuery = (PreparedQuery<MessageEntity>) MyDatabase.getChatDao()
						.queryBuilder().orderBy("creatTime", true).where().eq("topicID", topicid).and().eq("content", content).prepare();
	            preparedQuery.toString();
				return MyDatabase.getChatDao().query(preparedQuery);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
			
		}

	
	
	public List<MessageEntity> getReadList(){
		try {
			// Has no topic filter, so it returns the unread rows of every topic, oldest first.
			PreparedQuery<MessageEntity> preparedQuery = (PreparedQuery<MessageEntity>) MyDatabase.getChatDao()
					.queryBuilder().orderBy("creatTime", true).where().eq("isRead", false).prepare();
            preparedQuery.toString();
			return MyDatabase.getChatDao().query(preparedQuery);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void delChat(String id) {
		try {
			// A non-numeric id makes Integer.valueOf throw a NumberFormatException; it is printed
			// and nothing is deleted.
			MyDatabase.getChatDao().deleteById(Integer.valueOf(id));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateMessageEntity(MessageEntity messageEntity){
		try {
            // Matches the row by the entity's id; any exception is dropped without being printed.
            MyDatabase.getChatDao().update(messageEntity);
		} catch (Exception e) {
		}
	}
	
	public MessageEntity getChat(int id) {
		try {
			// queryForId returns null when no row has this id; a thrown exception also leads to
			// null.
			return  (MessageEntity)MyDatabase.getChatDao().queryForId(id);
			
		} catch (Exception e) {
			
		}
		return null;
	}
	
	public void updateMessageEntityList(String topicID){
		try {
			// Runs one UPDATE that sets isRead to true on every row of this topic, after which
			// getReadList(topicID) returns an empty list.
			UpdateBuilder<MessageEntity, Integer> updateBuilder = MyDatabase.getChatDao().updateBuilder();
			updateBuilder.updateColumnValue("isRead", true).where()
					.eq("topicID", topicID);
            updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
