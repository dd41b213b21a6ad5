/*
 * Lists education degree choices, each pairing a stored mark with the label the picker shows;
 * getEduDegreeByMark maps a mark back to its degree.
 */
package com.pelrofen.zdao.persondetails.entity

import com.contrarywind.interfaces.IPickerViewData

enum class EduDegree(val mark: String, val label: String) : IPickerViewData {
    Specialist("0", "专科"),
    Bachelor("1", "本科"),
    Master("2", "硕士"),
    Doctoral("3", "博士"),
    Others("4", "其他"),
    ;

    /**
     * 当前类的这个方法返回的数据会被Pickerview显示在界面上
     */
    override fun getPickerViewText(): String {
        return label
    }
}

fun getEduDegreeByMark(mark: String?): EduDegree {
    EduDegree.values().forEach {
        if (it.mark == mark) {
            return it
        }
    }
    // A null or unknown mark falls back to Others.
    return EduDegree.Others
}
