/*
 * Pairs an injected value with a parent id as a key with value-based equality.
 */
package com.allen.framework.xutils.view;

public class ViewInjectInfo {
    public Object value;
    public int parentId;

    @Override
    public boolean equals(Object o) {
        // Two instances are equal only when parentId matches and both values are null or equal.
        if (this == o) return true;
        if (!(o instanceof ViewInjectInfo)) return false;

        ViewInjectInfo that = (ViewInjectInfo) o;

        if (parentId != that.parentId) return false;
        if (value == null) {
            if (that.value != null)
                return false;
        } else {
            if (!value.equals(that.value))
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null value hashes as 0; for a value hashing to 7 and parentId 2 the result is 31*7+2 =
        // 219.
        int result = value != null ? value.hashCode() : 0;
        result = 31 * result + parentId;
        return result;
    }
}
