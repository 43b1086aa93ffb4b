/*
 * Caps input at maxLength, rejects blank input at the start or beside an identical character, and
 * reports the remaining capacity through block. Returning null keeps the typed text; returning an
 * empty string drops it.
 */
package com.zenlemex.util

import android.text.InputFilter
import android.text.Spanned
import tv.zenlemex.core.log.Logger

class FilterBlankInputFilter(val maxLength : Int,val block : (Int) -> Unit) : InputFilter {
    private val TAG = "FilterBlankInputFilter"

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        //首字符禁止输入空白，空白也不能紧挨相同的字符
        if (source.trim() == "" || source.toString().contentEquals("\n")){
            if (dstart == 0){
                var keep = maxLength - (dest.length - (dend - dstart))
                block.invoke(keep)
                return ""
            }else{
                if (dstart - 1> 0 && source == dest[dstart - 1].toString()) return ""
                if (dstart  < dest.length && source == dest[dstart].toString()) return ""
            }
        }
        // keep is the space left after the edit removes dend - dstart chars. For example, with
        // maxLength 10, dest length 8 and "xyz" inserted at the end, keep is 2, so "xy" is
        // returned and block gets 0.
        var keep = maxLength - (dest.length - (dend - dstart))
        Logger.error(TAG,"keep = $keep   dest.length = $dest   $dend  $dstart")
        return if (keep <= 0) {
            ""
        } else if (keep >= end - start) {
            Logger.error(TAG,"keep = $keep  end = $end  start = $start ")
            block.invoke(keep - (end - start))
            null
        } else {
            keep += start
            // Backing off one char avoids splitting a surrogate pair; if nothing is left, the
            // input is dropped.
            if (Character.isHighSurrogate(source[keep - 1])){
                --keep
                if (keep == start){
                    return ""
                }
            }
            Logger.error(TAG,"keep = $keep  start = $start ")
            block.invoke(maxLength - (dest.length - (dend - dstart)) - (keep - start))
            source.subSequence(start, keep)
        }
    }
}
