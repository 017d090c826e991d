/*
 * Stores and reads Question rows through the DAO from MyDatabase.getQuestionDao(), using one
 * shared instance created when the class loads. Batch saves first look up each stored question and
 * carry its read flag over before the upsert, so a refresh does not reset what was already read.
 * The list queries filter on s_uid and sort on s_ctime, and the two update methods flip the isRead
 * column by s_id. Every method catches and prints its exceptions, so readers return null on
 * failure rather than an empty list.
 */
package com.cn.xm.yunluhealth.dao;

import com.cn.xm.yunluhealth.entity.Question;
import com.google.gson.Gson;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 默认问题咨询在数据库的持久化
 */
public class DefaultQuestionPersistence  {
	/**
	 * Built eagerly when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static DefaultQuestionPersistence instance = new DefaultQuestionPersistence();
	
	private DefaultQuestionPersistence() {
	}
	
	public static DefaultQuestionPersistence getInstance(){
		return instance;
	}

	public void addQuestion(Question qc) {
		try {
			MyDatabase.getQuestionDao().createOrUpdate(qc);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Before each upsert, a question gets its o object as JSON in o_json, its stored read flag and
	 * ue_id. A SQLException stops the loop, so earlier items stay saved and later ones are
	 * skipped. With i equal to 1 the whole batch is marked read: an item stored as unread comes
	 * back from the lookup as false, then is set to true.
	 */
	public void addQuestionList(ArrayList<Question> qcs,int i,String ue_id) {
		try {
			for (int j = 0; j < qcs.size(); j++) {
				Question qc = qcs.get(j);
				if(qc.getO()!=null){
					qc.setO_json(new Gson().toJson(qc.getO()));
				}
				Question q = getQuestion(Integer.valueOf(qc.getS_id()));
				if(q!=null){
					qc.setRead(q.isRead());
				}
				// Must run after the carry-over so that it overrides the stored flag.
				if(i==1){
					qc.setRead(true);
				}
				qc.setUe_id(ue_id);
				MyDatabase.getQuestionDao().createOrUpdate(qc);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<Question> getQuestionListOrderRead(String ue_id) {
		try {		
			// Sorts descending on isRead, then ascending on s_ctime within each group.
			PreparedQuery<Question> pq=MyDatabase.getQuestionDao().queryBuilder().orderBy("isRead", false).orderBy("s_ctime", true).where().eq("s_uid", ue_id).prepare();
			List<Question> list = MyDatabase.getQuestionDao().query(pq);
			return list;
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public List<Question> getQuestionListnoRead(String ue_id) {
		try {		
			PreparedQuery<Question> pq=MyDatabase.getQuestionDao().queryBuilder().orderBy("s_ctime", true).where().eq("s_uid", ue_id).and().eq("isRead", false).prepare();
			List<Question> list = MyDatabase.getQuestionDao().query(pq);
			return list;
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public List<Question> getQuestionList(String ue_id) {
		try {		
			// Sorts descending on s_ctime, the reverse of the other two list queries.
			PreparedQuery<Question> pq=MyDatabase.getQuestionDao().queryBuilder().orderBy("s_ctime", false).where().eq("s_uid", ue_id).prepare();
			List<Question> list = MyDatabase.getQuestionDao().query(pq);
			return list;
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public void delQuestion(String s_id) {
		try {
			MyDatabase.getQuestionDao().deleteById(Integer.valueOf(s_id));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void updateQuestionList(String s_id) {
		try {
			UpdateBuilder<Question,Integer> ub=MyDatabase.getQuestionDao().updateBuilder();
			// Updates every row whose s_id equals the string, so an unknown id changes nothing.
			ub.updateColumnValue("isRead", true).where().eq("s_id", s_id);
			ub.update();
		}  catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public void updateQuestionListnoRead(String s_id) {
		try {
			UpdateBuilder<Question,Integer> ub=MyDatabase.getQuestionDao().updateBuilder();
			ub.updateColumnValue("isRead", false).where().eq("s_id", s_id);
			ub.update();
		}  catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void updateQuestion(Question question) {
		try {
			MyDatabase.getQuestionDao().update(question);
		}  catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public Question getQuestion(int s_id) {
		try {		
			// If several rows share an s_id, the ascending s_ctime order makes the earliest one
			// the result.
			PreparedQuery<Question> pq=MyDatabase.getQuestionDao().queryBuilder().orderBy("s_ctime", true).where().eq("s_id", s_id).prepare();
			List<Question> list = MyDatabase.getQuestionDao().query(pq);
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
