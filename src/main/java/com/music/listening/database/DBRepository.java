/*
 * Puts the list DAO behind one shared repository and turns a filter request into exactly one DAO
 * query. Callers pass the current user (matched against the phone column), a level, a practiced
 * code and a sort code. sortList and sortFavorite pick a helper based on which of level and
 * practiced are zero, and each helper maps sort codes 0 to 3 to an ordering by name or by creation
 * time. The remaining methods forward favorite reads and writes, inserts and deletes, and
 * updatePractice_in_DB records a pass rate according to the row's practiced state.
 */
package com.music.listening.database;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

//DB repository
public class DBRepository {

    /**
     * Set lazily by getInstance; once set, every caller shares it.
     */
    private static DBRepository INSTANCE;
    private final UserListDAO dao;

    /**
     * The DAO is fetched once here and reused by every later call.
     */
    private DBRepository(Context context) {
        AppDatabase database = AppDatabase.getInstance(context);
        dao = database.userListDAO();
    }

    /**
     * Only the first call's context matters: its application context is handed to
     * AppDatabase.getInstance, and later contexts are ignored.
     */
    public static DBRepository getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (DBRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DBRepository(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Sort codes, shared by every helper below: 0 is fileName descending, 1 is fileName ascending,
     * 2 is createTime descending, 3 is createTime ascending. Any other value returns an empty list
     * without running a query.
     */
    private List<UserListEntity> sortLevel(String currentUser, int level, int sort){
        switch (sort) {
            case 0: {
                return dao.selectLevelByNameDESC(currentUser,level);
            }
            case 1: {
                return dao.selectLevelByNameASC(currentUser,level);
            }
            case 2: {
                return dao.selectLevelByTimeDESC(currentUser,level);
            }
            case 3: {
                return dao.selectLevelByTimeASC(currentUser,level);
            }
        }
        return new ArrayList<>();
    }

    private List<UserListEntity> sortPractice(String currentUser, int sort, int practiced){
        switch (sort) {
            case 0: {
                return dao.selectPracticeByNameDESC(currentUser,practiced);
            }
            case 1: {
                return dao.selectPracticeByNameASC(currentUser,practiced);
            }
            case 2: {
                return dao.selectPracticeByTimeDESC(currentUser,practiced);
            }
            case 3: {
                return dao.selectPracticeByTimeASC(currentUser,practiced);
            }
        }
        return new ArrayList<>();
    }

    private List<UserListEntity> sortAll(String currentUser, int sort){
        switch (sort) {
            case 0: {
                return dao.selectAllByNameDESC(currentUser);
            }
            case 1: {
                return dao.selectAllByNameASC(currentUser);
            }
            case 2: {
                return dao.selectAllByTimeDESC(currentUser);
            }
            case 3: {
                return dao.selectAllByTimeASC(currentUser);
            }
        }
        return new ArrayList<>();
    }


    /**
     * Matches the level exactly but keeps rows whose practiced value differs from the argument,
     * because these DAO queries use !=. For example, practiced 1 keeps rows with any practiced
     * value except 1.
     */
    private List<UserListEntity> sortByNonZero(String currentUser, int level, int sort, int practiced) {
        switch (sort) {
            case 0: {
                return dao.selectSortByNameDESC(currentUser,level,practiced);
            }
            case 1: {
                return dao.selectSortByNameASC(currentUser,level,practiced);
            }
            case 2: {
                return dao.selectSortByTimeDESC(currentUser,level,practiced);
            }
            case 3: {
                return dao.selectSortByTimeASC(currentUser,level,practiced);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Zero means no filter for both level and practiced. For example, level 3 with practiced 0
     * goes to sortLevel, level 0 with practiced 2 goes to sortPractice, and level 3 with practiced
     * 2 goes to sortByNonZero.
     */
    public List<UserListEntity> sortList(String currentUser, int level, int sort, int practiced) {
        if (level == 0 && practiced ==0) {
            return sortAll(currentUser,sort);
        }
        else if (practiced == 0) {
            return sortLevel(currentUser,level,sort);
        }
        else if (level == 0){
            return sortPractice(currentUser,sort,practiced);
        }
        return sortByNonZero(currentUser,level,sort,practiced);
    }

    private List<UserListEntity> sortFavorite_ByLevel(String currentUser, int level, int sort){
        switch (sort) {
            case 0: {
                return dao.selectFavorite_ByLevel_NameDESC(currentUser,level);
            }
            case 1: {
                return dao.selectFavorite_ByLevel_NameASC(currentUser,level);
            }
            case 2: {
                return dao.selectFavorite_ByLevel_TimeDESC(currentUser,level);
            }
            case 3: {
                return dao.selectFavorite_ByLevel_TimeASC(currentUser,level);
            }
        }
        return new ArrayList<>();
    }

    private List<UserListEntity> sortFavorite_ByPractice(String currentUser, int sort, int practiced){
        switch (sort) {
            case 0: {
                return dao.selectFavorite_ByPractice_NameDESC(currentUser,practiced);
            }
            case 1: {
                return dao.selectFavorite_ByPractice_NameASC(currentUser,practiced);
            }
            case 2: {
                return dao.selectFavorite_ByPractice_TimeDESC(currentUser,practiced);
            }
            case 3: {
                return dao.selectFavorite_ByPractice_TimeASC(currentUser,practiced);
            }
        }
        return new ArrayList<>();
    }

    private List<UserListEntity> sortFavorite_ALL(String currentUser, int sort){
        switch (sort) {
            case 0: {
                return dao.selectFavorite_ByNameDESC(currentUser);
            }
            case 1: {
                return dao.selectFavorite_ByNameASC(currentUser);
            }
            case 2: {
                return dao.selectFavorite_ByTimeDESC(currentUser);
            }
            case 3: {
                return dao.selectFavorite_ByTimeASC(currentUser);
            }
        }
        return new ArrayList<>();
    }


    /**
     * Unlike sortByNonZero, these favorite queries require practiced to equal the argument.
     */
    private List<UserListEntity> sortFavorite_NonZero(String currentUser, int level, int sort, int practiced) {
        switch (sort) {
            case 0: {
                return dao.selectFavorite_ByNameDESC(currentUser,level,practiced);
            }
            case 1: {
                return dao.selectFavorite_ByNameASC(currentUser,level,practiced);
            }
            case 2: {
                return dao.selectFavorite_ByTimeDESC(currentUser,level,practiced);
            }
            case 3: {
                return dao.selectFavorite_ByTimeASC(currentUser,level,practiced);
            }
        }
        return new ArrayList<>();
    }

    /**
     * The level == 0 test runs only after the both-zero case has returned, so it sees a non-zero
     * practiced value; the routing ends up the same as in sortList.
     */
    public List<UserListEntity> sortFavorite(String currentUser, int level, int sort, int practiced) {
        if (level == 0 && practiced == 0) {
            return sortFavorite_ALL(currentUser,sort);
        }
        if (level == 0) {
            return sortFavorite_ByPractice(currentUser, sort, practiced);
        }
        else if (practiced == 0) {
            return sortFavorite_ByLevel(currentUser, level, sort);
        }
        return sortFavorite_NonZero(currentUser, level, sort, practiced);
    }

    /**
     * The unique phone and fileName index means at most one row is changed.
     */
    public void setIsFavorite(String currentUser, String fileName, boolean isFavorite) {
        dao.setIsFavorite(currentUser,fileName, isFavorite);
    }

    public boolean getIsFavorite(String currentUser, String fileName) {
        return dao.getIsFavorite(currentUser,fileName);
    }

    /**
     * Because of the IGNORE conflict rule, a row whose user and file already exist is skipped, and
     * the stored favorite and practice values are kept.
     */
    public void insertList(List<UserListEntity> list){
        dao.insertItem(list);
    }

    /**
     * Failures are printed and swallowed, so the caller gets no signal that the delete did not
     * happen.
     */
    public void deleteMusicItem(UserListEntity listEntity) {
        try {
            dao.deleteItem(listEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the DAO's count of updated rows, or -1 when nothing was written. For example, with a
     * stored practiced of 2 and a pass rate of 60, a new rate of 80 updates the row and returns 1,
     * while 50 returns -1. A missing row also returns -1.
     */
    public int updatePractice_in_DB(String currentUser, String fileName, int passRate) {
        var entity = dao.getPracticeStatus(currentUser,fileName);
        Log.v("db-info","injection into DB:"+fileName+":"+passRate);
        if (entity != null) {
            // the first time of pass
            if (entity.getPracticed() == 1) {
                // Practiced 1 becomes 2, and the rate is stored whatever its value.
                return dao.setPassRateAndPractice(currentUser,fileName,passRate);
            }
            else if (entity.getPracticed() == 2 && entity.getPassRate() < passRate) {
                return dao.setPassRate(currentUser, fileName, passRate);
            }
            else
                return -1;
        }
        else
            return -1;
    }

}
