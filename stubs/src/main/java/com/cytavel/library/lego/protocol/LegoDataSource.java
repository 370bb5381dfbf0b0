/*
 * Stand-in for the maker's card page engine (com.cytavel.library.lego): what a card page holds,
 * the modules it shows, handed to each card with its module's data.
 */
package com.cytavel.library.lego.protocol;

import com.cytavel.library.lego.api.model.ModuleEntity;

import java.util.List;

public interface LegoDataSource {
    List<ModuleEntity> getModules();
}
