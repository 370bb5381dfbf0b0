/*
 * Plain holder for one friend row's data, mutable, every field nullable.
 */
package com.pet.business.main.adapter

data class FriendEntity(var name: String? = null, var type: Int? = 1, var headUrl: String? = null, var numCat: Int? = null, var userId: String? = null)
