package com.example.time

// One row of the list: a record of table data, with its index + 1 and its running number in the list.
class datashow(val date1: String, val subjects: String, val timeinterval: String, val time: String, val remark: String,
               val index: Int, val number: Int = 0)
