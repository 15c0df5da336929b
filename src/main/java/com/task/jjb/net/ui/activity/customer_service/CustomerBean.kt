/*
 * Holds customer-service contact fields and a mutable list of categories, each with its own text
 * fields.
 */
package com.task.jjb.net.ui.activity.customer_service

data class CustomerBean(

	var qq: String,
	var wehcat: String,
	var wehcatQrcode: String,
	var category: MutableList<Category>
) {
	data class Category(
		var id: Int,
		var name: String,
		var icon: String,
		var desc: String,
		var status: String,
		var sort: String,
		var content: String,
		var createTime: String
	)
}
