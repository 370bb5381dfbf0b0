package com.cytavel.magiccube.v2.js

/** The script engine a card runs with. */
interface IJsEngine
