/*
 * Holds one student record as mutable properties that default to zero or empty strings.
 */
package com.task.jjb.db

 class demo {
    var id: Int = 0
    var studentNo: Int = 0
    var age: Int = 0
    var telPhone: String = ""
    var sex: String = ""
    var name: String = ""
    var address: String = ""
    var schoolName: String = ""
    var grade: String = ""
 }
