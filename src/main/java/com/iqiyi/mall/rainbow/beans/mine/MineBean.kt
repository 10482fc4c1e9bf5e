/*
 * Models the personal-page data as one Serializable tree of nullable vars: MineBean groups
 * sections that mostly hold only a Target, plus order counts and the user's profile. A missing
 * section stays null, so readers null-check each level. UserInfo alone adds behavior, deriving
 * display text, a badge and flags from its string fields.
 */
package com.iqiyi.mall.rainbow.beans.mine

import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.Target

import java.io.Serializable

class MineBean : Serializable{
    var productSelection: ProductSelection? = null
    var paymentDetails: PaymentDetails? = null
    var myIShop: MyIShop? = null
    var myContent: MyContent? = null
    var myFavourite: MyFavourite? = null
    var myOrders: OrderInfo? = null
    var myCoupons: MyCoupons? = null
    var myAddress: MyAddress? = null
    var myInfo: UserInfo? = null

    class MoreOrder : Serializable{
        var target: Target? = null
    }

    class Order : Serializable {
        /**
         * Nullable, so a missing count stays null rather than zero.
         */
        var amount: Int? = null
        var target: Target? = null
    }

    class OrderInfo : Serializable {
        var toBePaid: Order? = null     //待付款
        var toBeDispatched: Order? = null     //待发货
        var toBeSigned: Order? = null     //待签收
        var toBeCommented: Order? = null     //待评论
        var more: MoreOrder? = null     //更多订单
    }

    class MyCoupons : Serializable{
        var target: Target? = null
    }

    class MyAddress : Serializable{
        var target: Target? = null
    }

    class MyFavourite : Serializable{
        var target: Target? = null
    }
    class MyContent : Serializable{
        var target: Target? = null
    }
    class MyIShop : Serializable{
        var target: Target? = null
    }
    class ProductSelection : Serializable{
        var target: Target? = null
    }
    class PaymentDetails : Serializable{
        var target: Target? = null
    }

    /**
     * A plain class, not a data class, so equals, hashCode and copy are not generated; copy below
     * is written by hand.
     */
    class UserInfo(var uid: String? = null,
                   var nickname: String? = null,
                   var role: String? = null,
                   var gender: String? = null,
                   var signature: String? = null,
                   var province: String? = null,
                   var provinceId: String? = null,
                   var city: String? = null,
                   var cityId: String? = null,
                   var birthday: String? = null,
                   var icon: String? = null,
                   var followedBy: Int? = null,
                   var following: Int? = null,
                   var schoolId: Long? = null,
                   var schoolName: String? = null,
                   var enrollmentYear: String? = null,
                   var userTags: String? = null,
                   var userTagsTarget: Target? = null,
    ) :Serializable{

        /**
         * Each parameter defaults to the current value, so copy(nickname = "x") changes one field;
         * arguments go by position, so adding a property means updating both lists in constructor
         * order.
         */
        fun copy(uid: String? = this.uid,
                 nickname: String? = this.nickname,
                 role: String? = this.role,
                 gender: String? = this.gender,
                 signature: String? = this.signature,
                 province: String? = this.province,
                 provinceId: String? = this.provinceId,
                 city: String? = this.city,
                 cityId: String? = this.cityId,
                 birthday: String? = this.birthday,
                 icon: String? = this.icon,
                 followedBy: Int? = this.followedBy,
                 following: Int? = this.following,
                 schoolId: Long? = this.schoolId,
                 schoolName: String? = this.schoolName,
                 enrollmentYear: String? = this.enrollmentYear,
                 userTags: String? = this.userTags,
                 userTagsTarget: Target? = this.userTagsTarget): UserInfo {
            return UserInfo(uid, nickname, role, gender, signature, province, provinceId, city, cityId, birthday,
                    icon, followedBy, following, schoolId, schoolName, enrollmentYear, userTags, userTagsTarget)
        }

        /**
         * Maps gender code "1" to 男 (male) and "0" to 女 (female); null or any other value gives an
         * empty string.
         */
        fun getGengerText(): String {
            return if (gender == "1") {
                "男"
            } else if (gender == "0") {
                "女"
            } else {
                ""
            }
        }

        /**
         * Picks the role badge: "0" has none, "1" gets rbw_grzy_mxxx, and any other value, null or
         * empty included, gets rbw_grzy_kol3x.
         */
        fun returnRoleResId(): Int? {
            return when (role) {
                "0" -> null
                "1" -> R.mipmap.rbw_grzy_mxxx

                else -> R.mipmap.rbw_grzy_kol3x
            }
        }

        /**
         * True for any role except "0", null or empty; so a null role is not KOL here though
         * returnRoleResId still gives it the kol3x badge.
         */
        val isKOL: Boolean
            get() = "0" != role && !role.isNullOrEmpty()

        /**
         * True when any of seven profile fields is null or empty; icon, city and userTags are not
         * checked, so a blank signature alone makes it true.
         */
        val isNeedEdit: Boolean
            get() = nickname.isNullOrEmpty() || gender.isNullOrEmpty() || birthday.isNullOrEmpty() || province.isNullOrEmpty() || enrollmentYear.isNullOrEmpty() || schoolName.isNullOrEmpty() ||  signature.isNullOrEmpty()
    }
}
