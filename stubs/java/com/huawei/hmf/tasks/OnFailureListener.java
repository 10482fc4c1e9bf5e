/* Stand-in for Huawei HMF tasks (com.huawei.hmf:tasks, served only from Huawei's own repository). */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
