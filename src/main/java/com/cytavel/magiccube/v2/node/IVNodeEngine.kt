package com.cytavel.magiccube.v2.node

/** The engine that turns a card's virtual nodes into views. */
interface IVNodeEngine
