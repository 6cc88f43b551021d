/*
 * Models one card of a card-based page: its type code, its header row (left title and icon,
 * right-hand entry), its layout values and the application or banner lists it contains. Layout
 * values arrive as strings and are turned into ints by derived getters that parse them with
 * StringUtil.parse2int, and most of those getters then pass the result through DensityUtil.dp2px.
 * The background colour combines the hex colour with an alpha chosen by istransparent. The is…Card
 * checks compare cardtype with the decimal text of the companion constants, and
 * RightCornerEntrance wraps the same bean to expose its right-hand entry as an Entrance.
 */
package com.quaralia.app.bean

import android.graphics.Color
import android.text.TextUtils

import com.quaralia.core.util.common.StringUtil
import com.quaralia.core.util.device.DensityUtil

import java.io.Serializable
import java.util.Objects

/**
 * 卡片内容
 */
open class CardDetailBean : Serializable {
    var contenturl: String? = null
    var cardguid: String? = null
    var rowguid:String = ""
    var cardname: String? = null
    /**
     * These are kept protected as raw strings; callers read them through the int getters below.
     */
    protected var defaultheight: String? = null
    protected var maxheight: String? = null
    var hasradius: String? = null
    protected var radius: String? = null
    protected var marginright: String? = null
    protected var marginleft: String? = null
    protected var backgroundcolor: String? = null
    protected var istransparent: String? = null
    var lefticon: String? = null // 左侧图标地址
    var lefttitle: String? = null // 左侧文字
    var lefttitlesize: String? = null // 左侧文字大小
    var lefttitlecolor: String? = null // 左侧文字颜色
    var righteventtype: String? = null // 右侧入口类型
    var righttitle: String? = null // 右侧文字
    var righttitlecolor: String? = null // 右侧文字颜色
    var righttitlesize: String? = null // 右侧文字大小
    var righticon: String? = null // 右侧图标
    var bannerduring: Int = 0 //banner 停留时间
    
    var applicationlist: List<ApplicationBean>? = null
    var bannerlist: List<BannerBean>? = null
    
    var cardtype: String? = null
    
    var h5: String? = null
    var android: String? = null
    var minih5: String? = null
    
    /**
     * Created on first access and then kept; it reads this bean's fields on every call, so later
     * field changes are still seen. toString reads it, so printing the bean creates it.
     */
    val rightCornerEntrance: RightCornerEntrance by lazy { RightCornerEntrance(this) }
    
    /**
     * Raw number parsed from defaultheight; defaultHeightPxValue passes the same number through
     * DensityUtil.dp2px.
     */
    val defaultHeight: Int
        get() = StringUtil.parse2int(defaultheight)
    
    val defaultHeightPxValue: Int
        get() = DensityUtil.dp2px(
            defaultHeight
        )
    
    val maxHeight: Int
        get() = StringUtil.parse2int(maxheight)
    
    val maxHeightPxValue: Int
        get() = DensityUtil.dp2px(
            maxHeight
        )
    
    /**
     * Unlike the height getters, these pass 0 as a second argument to parse2int before converting
     * with dp2px.
     */
    val radius_2: Int
        get() = DensityUtil.dp2px(
            StringUtil.parse2int(
                radius,
                0
            )
        )
    
    val marginRight: Int
        get() = DensityUtil.dp2px(
            StringUtil.parse2int(
                marginright,
                0
            )
        )
    
    val marginLeft: Int
        get() = DensityUtil.dp2px(
            StringUtil.parse2int(
                marginleft,
                0
            )
        )
    
    
    /**
     * Builds "#" + alpha + hex from the colour with '#' trimmed. For example, backgroundcolor
     * "3A7BD5" with istransparent "1" becomes "#003A7BD5", which is fully transparent, and any
     * other istransparent gives "#FF3A7BD5". Null or empty input yields Color.WHITE. So does a
     * string that Color.parseColor rejects, such as "AA3A7BD5", which becomes ten hex digits once
     * the alpha is added.
     */
    fun getBackgroundColor(): Int {
        return if (!TextUtils.isEmpty(backgroundcolor)) {
            backgroundcolor?.let {
                try {
                    val backcolor = StringUtil.trim(it, "#")
                    // This return inside let is a non-local return from getBackgroundColor, so a
                    // parsed colour skips the Color.WHITE below; only a caught exception falls
                    // through to it.
                    return Color.parseColor("#" + alphaStr + backcolor)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
             Color.WHITE
        } else Color.WHITE
    }
    
    
    /**
     * An istransparent of "1" gives alpha 00 (fully transparent); any other value, including null,
     * gives FF (opaque).
     */
    val alphaStr: String
        get() = if (TextUtils.equals("1", istransparent)) "00" else "FF"
    
    fun isBannerCard(): Boolean {
        // cardtype is a string, so it is matched against the constant's decimal text: "3" means a
        // banner card. A null cardtype makes every check false.
        return TextUtils.equals(cardtype, CARD_TYPE_BANNER.toString())
    }
    
    fun isApplicationCard(): Boolean {
        return TextUtils.equals(cardtype, CARD_TYPE_APPLICATION.toString())
    }
    
    fun isNormalWebCard(): Boolean {
        return TextUtils.equals(cardtype, CARD_TYPE_NORMAL.toString())
    }
    
    fun isCustomWebCard(): Boolean {
        return TextUtils.equals(cardtype, CARD_TYPE_CUSTOM.toString())
    }
    
    fun isFoldableWebCard(): Boolean {
        return TextUtils.equals(cardtype, CARD_TYPE_FOLDABLE.toString())
    }
    
    fun isMiniH5Card():Boolean{
        return TextUtils.equals(cardtype, CARD_TYPE_MINIH5.toString())
    }
    
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as CardDetailBean
        // Compares every stored field except rightCornerEntrance, including both lists, element by
        // element through ApplicationBean and BannerBean equality; hashCode hashes the same set of
        // fields.
        return rowguid == that.rowguid && cardguid == that.cardguid && cardname == that.cardname && defaultheight == that.defaultheight && maxheight == that.maxheight && hasradius == that.hasradius && radius == that.radius && marginright == that.marginright && marginleft == that.marginleft && backgroundcolor == that.backgroundcolor && istransparent == that.istransparent && lefticon == that.lefticon && lefttitle == that.lefttitle && lefttitlesize == that.lefttitlesize && lefttitlecolor == that.lefttitlecolor && righteventtype == that.righteventtype && righttitle == that.righttitle && righttitlecolor == that.righttitlecolor && righttitlesize == that.righttitlesize && righticon == that.righticon && contenturl == that.contenturl && applicationlist == that.applicationlist && bannerduring == that.bannerduring && bannerlist == that.bannerlist && cardtype == that.cardtype && h5 == that.h5 && android == that.android && minih5 == that.minih5
    }
    
    override fun hashCode(): Int {
        return Objects.hash(
            rowguid,
            cardguid,
            cardname,
            defaultheight,
            maxheight,
            hasradius,
            radius,
            marginright,
            marginleft,
            backgroundcolor,
            istransparent,
            lefticon,
            lefttitle,
            lefttitlesize,
            lefttitlecolor,
            righteventtype,
            righttitle,
            righttitlecolor,
            righttitlesize,
            righticon,
            contenturl,
            applicationlist,
            bannerduring,
            bannerlist,
            cardtype,
            h5,
            android,
            minih5
        )
    }
    
    override fun toString(): String {
        return "CardDetailBean(" +
                "rowguid='" + rowguid + "', " +
                "cardguid=" + cardguid + ", " +
                "cardname=" + cardname + ", " +
                "defaultheight=" + defaultheight + ", " +
                "maxheight=" + maxheight + ", " +
                "hasradius=" + hasradius + ", " +
                "radius=" + radius + ", " +
                "marginright=" + marginright + ", " +
                "marginleft=" + marginleft + ", " +
                "backgroundcolor=" + backgroundcolor + ", " +
                "istransparent=" + istransparent + ", " +
                "lefticon=" + lefticon + ", " +
                "lefttitle=" + lefttitle + ", " +
                "lefttitlesize=" + lefttitlesize + ", " +
                "lefttitlecolor=" + lefttitlecolor + ", " +
                "righteventtype=" + righteventtype + ", " +
                "righttitle=" + righttitle + ", " +
                "righttitlecolor=" + righttitlecolor + ", " +
                "righttitlesize=" + righttitlesize + ", " +
                "righticon=" + righticon + ", " +
                "contenturl=" + contenturl + ", " +
                "applicationlist=" + applicationlist + ", " +
                "bannerduring=" + bannerduring + "," +
                "bannerlist=" + bannerlist + ", " +
                "cardtype=" + cardtype + ", " +
                "h5=" + h5 + ", " +
                "android=" + android + ", " +
                "minih5=" + minih5 + ", " +
                "rightCornerEntrance=" + rightCornerEntrance + ")"
    }
    
    /*
    *  RightCornerEntrance 卡片右上角入口, 实现了 @Entrance（全平台入口接口）
    *
    * */
    class RightCornerEntrance(protected var cardDetailBean: CardDetailBean) : Entrance {
        /**
         * Each getter maps a null field to "", so callers of this entrance never receive null; the
         * guid is always empty.
         */
        override fun getGuid(): String {
            return ""
        }
        
        /**
         * The corner entry takes its type from righteventtype but takes its targets from the
         * card-level h5, android and minih5 fields.
         */
        override fun getEntranceType(): String {
            return cardDetailBean.righteventtype ?: ""
        }
        
        override fun getH5Entrance(): String {
            return cardDetailBean.h5 ?: ""
        }
        
        override fun getAndroidEntrance(): String {
            return cardDetailBean.android ?: ""
        }
        
        override fun getEPH5Entrance(): String {
            return cardDetailBean.minih5 ?: ""
        }
    
    }
    
    companion object {
        
        /**
         * These are the card type codes. cardtype holds them as text, and the is…Card methods
         * compare it against each constant's toString().
         */
        const val CARD_TYPE_APPLICATION = 0
        const val CARD_TYPE_NORMAL = 1
        const val CARD_TYPE_CUSTOM = 2
        const val CARD_TYPE_BANNER = 3
        const val CARD_TYPE_FOLDABLE = 4
        const val CARD_TYPE_MINIH5 = 5
    }
    
    
}
