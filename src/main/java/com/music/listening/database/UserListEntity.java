/*
 * Room entity for one list_db row: owner phone, file name, level, practice status, favorite flag,
 * pass rate and creation time. Only id and isFavorite can change after construction. The DAO sets
 * id after reading a row, and the other fields are final, so changing them in storage goes through
 * the DAO's UPDATE statements.
 */
package com.music.listening.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

// 曲谱列表，每个用户(phone)每个文件一行；practiced: 1未练习，2已练习
@Entity(tableName = "list_db", indices = @Index(value = {"phone", "fileName"}, unique = true))
public class UserListEntity {
    // Stays 0 until the DAO sets it. The DAO's insert turns 0 into NULL so SQLite assigns the key.
    @PrimaryKey(autoGenerate = true)
    private int id;
    @NonNull
    private final String phone;
    @NonNull
    private final String fileName;
    private final int level;
    private final int practiced;
    private boolean isFavorite;
    private final int passRate;
    // Compared numerically by the ...ByTime queries for ordering.
    private final long createTime;

    public UserListEntity(@NonNull String phone, @NonNull String fileName, int level, int practiced, boolean isFavorite, int passRate, long createTime) {
        this.phone = phone;
        this.fileName = fileName;
        this.level = level;
        this.practiced = practiced;
        this.isFavorite = isFavorite;
        this.passRate = passRate;
        this.createTime = createTime;
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    @NonNull
    public String getPhone() { return phone; }

    @NonNull
    public String getFileName() { return fileName; }

    public int getLevel() { return level; }

    public int getPracticed() { return practiced; }

    public boolean isFavorite() { return isFavorite; }

    public void setFavorite(boolean favorite) { isFavorite = favorite; }

    public int getPassRate() { return passRate; }

    public long getCreateTime() { return createTime; }
}
