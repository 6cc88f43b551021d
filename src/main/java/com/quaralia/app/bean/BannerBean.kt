/*
 * Holds one banner slide's data and serves it both as an ImageBannerItem (image and title) and as
 * an Entrance (click type plus H5, Android and EP H5 targets). Each getter returns one field
 * directly. equals, hashCode and toString cover all seven fields.
 */
package com.quaralia.app.bean

import com.quaralia.ui.widget.banner.widget.bean.ImageBannerItem

import java.util.Objects

open class BannerBean : ImageBannerItem, Entrance {
    var imgurl: String? = ""
    var cardguid: String? = ""
        /**
         * Only this class and its subclasses can assign cardguid; outside code can only read it.
         */
        protected set
    var name: String? = ""
    /**
     * Defaults to "1" when the data sets no click type; getEntranceType returns this value.
     */
    var clicktype: String? = "1"
    var h5: String? = ""
    var android: String? = ""
    var minih5: String? = ""
    override fun getGuid(): String? {
        // Always returns an empty string, whatever cardguid holds.
        return ""
    }
    
    override fun getEntranceType(): String? {
        return clicktype
    }
    
    override fun getImageUrl(): String? {
        return imgurl
    }
    
    override fun getTitle(): String? {
        return name
    }
    
    override fun getH5Entrance(): String? {
        return h5
    }
    
    override fun getAndroidEntrance(): String? {
        return android
    }
    
    override fun getEPH5Entrance(): String? {
        return minih5
    }
    
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as BannerBean
        // The click type is read through getEntranceType() rather than clicktype, so a subclass
        // that overrides that getter changes what is compared; hashCode does the same, so the two
        // stay consistent.
        return imgurl == that.imgurl && cardguid == that.cardguid && name == that.name && getEntranceType() == that.getEntranceType() && h5 == that.h5 && android == that.android && minih5 == that.minih5
    }
    
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("BannerBean(")
        sb.append("imgurl='").append(imgurl).append("', ")
        sb.append("cardguid='").append(cardguid).append("', ")
        sb.append("name='").append(name).append("', ")
        sb.append("clicktype='").append(clicktype).append("', ")
        sb.append("h5='").append(h5).append("', ")
        sb.append("android='").append(android).append("', ")
        sb.append("minih5='").append(minih5).append("')")
        
        return sb.toString()
    }
    
    override fun hashCode(): Int {
        return Objects.hash(
            imgurl,
            cardguid,
            name,
            getEntranceType(),
            h5,
            android,
            minih5
        )
    }
}
