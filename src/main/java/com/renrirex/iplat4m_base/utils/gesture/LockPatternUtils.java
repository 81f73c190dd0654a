/*
 * Compares a drawn pattern with a saved string and removes saved settings from the "lockdemo"
 * preferences file. Each cell is stored as one digit, from 0 to 8.
 */
package com.renrirex.iplat4m_base.utils.gesture;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * 手势密码的存取与校验。图案存在偏好文件 "lockdemo" 的 "Alp" 下，
 * 形式为依次划过的点的序号（行 * 3 + 列）连成的字符串，如 {(0,0),(0,1),(1,1)} 为 "014"。
 */
public class LockPatternUtils {

    private static final String PREFS = "lockdemo";
    private static final String KEY_PATTERN = "Alp";

    private final Context mContext;

    public LockPatternUtils(Context context) {
        // IPlat4MApp 在设置全局 context 之前创建本对象，所以只保存传入的 context
        mContext = context;
    }

    private SharedPreferences preferences() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 图案的字符串形式 */
    private static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            // For example, cell (2,1) gives 7.
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }

    /** 划出的图案与保存的图案（字符串形式）相同 */
    public boolean checkPattern(List<LockPatternView.Cell> pattern, String storedPattern) {
        // A null pattern or null saved string never matches.
        return pattern != null && storedPattern != null && storedPattern.equals(patternToString(pattern));
    }

    /** 清除保存的手势图案 */
    public void clearLock() {
        // commit() writes synchronously and blocks until the file is saved.
        preferences().edit().remove(KEY_PATTERN).commit();
    }

    /** 清除手势与指纹的全部设置（图案和开关） */
    public void clearAll() {
        // Removes every key in the file, not only the pattern.
        preferences().edit().clear().commit();
    }
}
