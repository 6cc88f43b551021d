/*
 * Holds one application entry from a card's application list and serves it through the
 * ImageBannerItem and Entrance interfaces, so it can appear in a banner and be opened like any
 * other entrance. Each interface getter reads one plain field, with two exceptions: the H5
 * entrance prefers h5url over h5, and the EP H5 entrance falls back to a string built from appkey.
 * equals and hashCode compare a fixed subset of the fields.
 */
package com.quaralia.app.bean

import android.text.TextUtils

import com.quaralia.ui.widget.banner.widget.bean.ImageBannerItem

import java.io.Serializable

open class ApplicationBean : ImageBannerItem, Entrance, Serializable {
    
    var imgurl: String? = ""
    
    var minih5: String? = ""
    
    var android: String? = ""
    
    var applicationguid: String? = ""
    
    var applicationtype: String? = ""
    
    // h5url takes precedence over h5 when set
    var h5: String? = ""
        get() {
            // TextUtils.isEmpty counts both null and "" as unset, so only a non-empty h5url hides
            // the stored value, and the backing field itself is never overwritten.
            return if (TextUtils.isEmpty(h5url)) {
                field
            } else h5url
        }
    
    var h5url: String? = ""
    
    var applicationname: String? = ""
    
    var applicationdesc: String? = ""
    
    var appkey: String? = ""
    
    var added: Int = 0
    
    var classifyname: String? = ""
    
    var params: Map<String, String>? = LinkedHashMap()
    
    override fun getH5Entrance(): String? {
        return h5
    }
    
    override fun getAndroidEntrance(): String? {
        return android
    }
    
    override fun getEPH5Entrance(): String? {
        // With no minih5, the entrance is built from appkey, so appkey "abc" gives "h5:abc"; a
        // non-empty minih5 is returned unchanged.
        return if (TextUtils.isEmpty(minih5)) {
            "h5:$appkey"
        } else minih5
    }
    
    override fun getGuid(): String? {
        return applicationguid
    }
    
    override fun getEntranceType(): String? {
        return applicationtype
    }
    
    override fun getImageUrl(): String? {
        return imgurl
    }
    
    override fun getTitle(): String? {
        return applicationname
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This is an exact class match, so a subclass instance never equals a plain
        // ApplicationBean, even when every field is identical.
        if (javaClass != other?.javaClass) return false
        
        other as ApplicationBean
        
        // The h5 backing field, applicationdesc, added and params are left out, so beans that
        // differ only in those compare equal; hashCode uses the same nine fields to stay
        // consistent.
        if (imgurl != other.imgurl) return false
        if (minih5 != other.minih5) return false
        if (android != other.android) return false
        if (applicationguid != other.applicationguid) return false
        if (applicationtype != other.applicationtype) return false
        if (h5url != other.h5url) return false
        if (applicationname != other.applicationname) return false
        if (appkey != other.appkey) return false
        if (classifyname != other.classifyname) return false
        
        return true
    }
    
    override fun hashCode(): Int {
        var result = imgurl?.hashCode() ?: 0
        result = 31 * result + (minih5?.hashCode() ?: 0)
        result = 31 * result + (android?.hashCode() ?: 0)
        result = 31 * result + (applicationguid?.hashCode() ?: 0)
        result = 31 * result + (applicationtype?.hashCode() ?: 0)
        result = 31 * result + (h5url?.hashCode() ?: 0)
        result = 31 * result + (applicationname?.hashCode() ?: 0)
        result = 31 * result + (appkey?.hashCode() ?: 0)
        result = 31 * result + (classifyname?.hashCode() ?: 0)
        return result
    }
    
}
