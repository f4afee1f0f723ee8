package com.bralatia.king.model.entity.solidification;

/**
 * 下属待审核固化事项：Gson-parsed reply of Get_Performance_NeedCheck_Fixed_Under: the subordinate and
 * the fixed items waiting for the leader (DetailDataSet); the same fields as one UserDataSet row.
 */
public class DetailMultiUnderDataSet extends UserDataSet {
}
