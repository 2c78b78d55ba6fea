/*
 * Declares the queries over list_db, each limited to one user through the phone column. Inserts
 * skip rows that clash with the unique phone and fileName pair. The update methods set the
 * favorite flag, the practiced code (written as 2 by setPracticed and setPassRateAndPractice) and
 * the pass rate, and those declared int return the number of rows affected. The selects come in
 * pairs, one plain and one limited to favorites, filtered by level, practiced or both, and ordered
 * by fileName or createTime in either direction; DBRepository chooses among them with a sort code.
 */
package com.music.listening.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

//create, read, update and delete
@Dao
public interface UserListDAO {

    //insert
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertItem(List<UserListEntity> Lists);


    //delete
    @Delete
    void deleteItem(UserListEntity userListEntity);

    //update
    @Query("UPDATE list_db SET practiced = 2 WHERE phone = :phone AND fileName = :filename")
    void setPracticed(String phone, String filename);

    /**
     * The boolean is bound as 1 or 0, which is what the isFavorite = 1 filters below match.
     */
    @Query("UPDATE list_db SET isFavorite = :isFavorite WHERE phone = :phone AND fileName = :filename")
    void setIsFavorite(String phone, String filename, boolean isFavorite);


    /**
     * Overwrites the rate unconditionally; the check that the new rate is higher lives in
     * DBRepository.updatePractice_in_DB. Returns 0 when no row matches.
     */
    @Query("UPDATE list_db SET passRate = :passRate WHERE phone = :phone AND fileName = :filename")
    int setPassRate(String phone, String filename, int passRate);

    /**
     * The stored integer is read as a boolean, so any non-zero value gives true.
     */
    @Query("SELECT isFavorite FROM list_db WHERE phone = :phone AND fileName = :filename")
    boolean getIsFavorite(String phone, String filename);

    /**
     * Practiced and passRate change in one statement, so a row never shows practiced 2 without its
     * new rate.
     */
    @Query("UPDATE list_db SET practiced = 2, passRate = :passRate WHERE phone = :phone AND fileName = :filename")
    int setPassRateAndPractice(String phone, String filename, int passRate);

    /**
     * The unique index allows at most one matching row; with none, the result is null, which
     * updatePractice_in_DB checks for.
     */
    @Query("SELECT * FROM list_db WHERE phone = :phone AND fileName = :filename")
    UserListEntity getPracticeStatus(String phone, String filename);



    /**
     * In each pair, the plain query and the favorites query differ only by the isFavorite = 1
     * condition. Ordering by fileName follows SQLite's default binary text order, so it is
     * case-sensitive.
     */
    @Query("SELECT * FROM list_db WHERE level = :level AND phone = :phone ORDER BY fileName DESC")
    List<UserListEntity> selectLevelByNameDESC(String phone, int level);

    @Query("SELECT * FROM list_db WHERE phone = :phone AND level = :level AND isFavorite = 1 ORDER BY fileName DESC")
    List<UserListEntity> selectFavorite_ByLevel_NameDESC(String phone, int level);


    @Query("SELECT * FROM list_db WHERE level = :level AND phone = :phone ORDER BY fileName ASC")
    List<UserListEntity> selectLevelByNameASC(String phone, int level);

    @Query("SELECT * FROM list_db WHERE phone = :phone AND level = :level AND isFavorite = 1 ORDER BY fileName ASC")
    List<UserListEntity> selectFavorite_ByLevel_NameASC(String phone, int level);


    /**
     * Rows with equal createTime values come back in no guaranteed order relative to each other.
     */
    @Query("SELECT * FROM list_db WHERE level = :level AND phone = :phone ORDER BY createTime DESC")
    List<UserListEntity> selectLevelByTimeDESC(String phone, int level);

    @Query("SELECT * FROM list_db WHERE phone = :phone AND level = :level AND isFavorite = 1 ORDER BY createTime DESC")
    List<UserListEntity> selectFavorite_ByLevel_TimeDESC(String phone, int level);


    @Query("SELECT * FROM list_db WHERE level = :level AND phone = :phone ORDER BY createTime ASC")
    List<UserListEntity> selectLevelByTimeASC(String phone, int level);

    @Query("SELECT * FROM list_db WHERE phone = :phone AND level = :level AND isFavorite = 1 ORDER BY createTime ASC")
    List<UserListEntity> selectFavorite_ByLevel_TimeASC(String phone, int level);





    /**
     * Practiced must equal the argument exactly; DBRepository uses these queries only when level
     * is zero and practiced is not.
     */
    @Query("SELECT * FROM list_db WHERE practiced = :practiced AND phone = :phone ORDER BY fileName DESC")
    List<UserListEntity> selectPracticeByNameDESC(String phone, int practiced);

    @Query("SELECT * FROM list_db WHERE phone = :phone AND practiced = :practiced AND isFavorite = 1 ORDER BY fileName DESC")
    List<UserListEntity> selectFavorite_ByPractice_NameDESC(String phone, int practiced);

    @Query("SELECT * FROM list_db WHERE practiced = :practiced AND phone = :phone ORDER BY fileName ASC")
    List<UserListEntity> selectPracticeByNameASC(String phone, int practiced);

    @Query("SELECT * FROM list_db WHERE phone = :phone AND practiced = :practiced AND isFavorite = 1 ORDER BY fileName ASC")
    List<UserListEntity> selectFavorite_ByPractice_NameASC(String phone, int practiced);


    @Query("SELECT * FROM list_db WHERE practiced = :practiced AND phone = :phone ORDER BY createTime DESC")
    List<UserListEntity> selectPracticeByTimeDESC(String phone, int practiced);

    @Query("SELECT * FROM list_db WHERE phone = :phone AND practiced = :practiced AND isFavorite = 1 ORDER BY createTime DESC")
    List<UserListEntity> selectFavorite_ByPractice_TimeDESC(String phone, int practiced);


    @Query("SELECT * FROM list_db WHERE practiced = :practiced AND phone = :phone ORDER BY createTime ASC")
    List<UserListEntity> selectPracticeByTimeASC(String phone, int practiced);

    @Query("SELECT * FROM list_db WHERE phone = :phone AND practiced = :practiced AND isFavorite = 1 ORDER BY createTime ASC")
    List<UserListEntity> selectFavorite_ByPractice_TimeASC(String phone, int practiced);


    /**
     * No filter other than the user.
     */
    @Query("SELECT * FROM list_db WHERE phone = :phone ORDER BY fileName DESC")
    List<UserListEntity> selectAllByNameDESC(String phone);

    /**
     * Shares its name with a three-argument overload further down; Java tells the two apart by
     * their parameter lists.
     */
    @Query("SELECT * FROM list_db WHERE phone = :phone AND isFavorite = 1 ORDER BY fileName DESC")
    List<UserListEntity> selectFavorite_ByNameDESC(String phone);

    @Query("SELECT * FROM list_db WHERE phone = :phone ORDER BY fileName ASC")
    List<UserListEntity> selectAllByNameASC(String phone);

    @Query("SELECT * FROM list_db WHERE phone = :phone AND isFavorite = 1 ORDER BY fileName ASC")
    List<UserListEntity> selectFavorite_ByNameASC(String phone);


    @Query("SELECT * FROM list_db WHERE phone = :phone ORDER BY createTime DESC")
    List<UserListEntity> selectAllByTimeDESC(String phone);

    @Query("SELECT * FROM list_db WHERE phone = :phone AND isFavorite = 1 ORDER BY createTime DESC")
    List<UserListEntity> selectFavorite_ByTimeDESC(String phone);


    @Query("SELECT * FROM list_db WHERE phone = :phone ORDER BY createTime ASC")
    List<UserListEntity> selectAllByTimeASC(String phone);

    @Query("SELECT * FROM list_db WHERE phone = :phone AND isFavorite = 1 ORDER BY createTime ASC")
    List<UserListEntity> selectFavorite_ByTimeASC(String phone);






    //query with filter
    @Query("SELECT * FROM list_db WHERE level = :level AND practiced != :practiced AND phone = :phone ORDER BY fileName DESC")
    List<UserListEntity> selectSortByNameDESC(String phone,int level, int practiced);

    /**
     * Requires practiced to equal the argument, unlike the selectSort queries beside it, which
     * keep rows whose practiced value differs.
     */
    @Query("SELECT * FROM list_db WHERE phone = :phone AND level = :level AND practiced = :practiced AND isFavorite = 1 ORDER BY fileName DESC")
    List<UserListEntity> selectFavorite_ByNameDESC(String phone, int level, int practiced);

    /**
     * For example, level 2 with practiced 1 returns level-2 rows whose practiced value is anything
     * but 1.
     */
    @Query("SELECT * FROM list_db WHERE level = :level AND practiced != :practiced AND phone = :phone ORDER BY fileName ASC")
    List<UserListEntity> selectSortByNameASC(String phone,int level, int practiced);

    @Query("SELECT * FROM list_db WHERE phone = :phone AND level = :level AND practiced = :practiced AND isFavorite = 1 ORDER BY fileName ASC")
    List<UserListEntity> selectFavorite_ByNameASC(String phone, int level, int practiced);



    @Query("SELECT * FROM list_db WHERE level = :level AND practiced != :practiced AND phone = :phone ORDER BY createTime DESC")
    List<UserListEntity> selectSortByTimeDESC(String phone,int level, int practiced);

    @Query("SELECT * FROM list_db WHERE phone = :phone AND level = :level AND practiced = :practiced AND isFavorite = 1 ORDER BY createTime DESC")
    List<UserListEntity> selectFavorite_ByTimeDESC(String phone, int level, int practiced);


    /**
     * Orders by creation time, oldest first, and is reached through sort code 3 in DBRepository.
     */
    @Query("SELECT * FROM list_db WHERE level = :level AND practiced != :practiced AND phone = :phone ORDER BY createTime ASC")
    List<UserListEntity> selectSortByTimeASC(String phone,int level, int practiced);

    /**
     * Three-argument overload reached through sort code 3 when both level and practiced are
     * non-zero.
     */
    @Query("SELECT * FROM list_db WHERE phone = :phone AND level = :level AND practiced = :practiced AND isFavorite = 1 ORDER BY createTime ASC")
    List<UserListEntity> selectFavorite_ByTimeASC(String phone, int level, int practiced);
}
