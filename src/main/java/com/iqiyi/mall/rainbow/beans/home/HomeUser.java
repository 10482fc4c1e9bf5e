package com.iqiyi.mall.rainbow.beans.home;

import com.iqiyi.mall.rainbow.beans.Target;

/**
 * Describes a recommended or followed user with a jump target and a follow status.
 */
public class HomeUser implements Cloneable{
    public long uid;//达人id
    public String icon;//达人头像
    public String nickName;//达人昵称
    public String role;//达人身份
    public String recommend;//推荐语(达人简介)
    public Target target;//跳转信息
    public int followStatus; // 是否关注 0:默认值 1:显示关注，2:显示取消关注

    /**
     * Object.clone copies the fields shallowly, so target stays shared with the original; null
     * comes back only if cloning throws.
     */
    @Override
    public HomeUser clone(){
        HomeUser stu = null;
        try{
            stu = (HomeUser)super.clone();
        }catch(Exception e){
            e.printStackTrace();
        }
        return stu;
    }
}
