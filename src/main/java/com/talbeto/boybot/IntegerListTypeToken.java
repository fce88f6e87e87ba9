package com.talbeto.boybot;

import com.google.common.reflect.TypeToken;

import java.util.ArrayList;

//special class for serialize collections of particular type
@SuppressWarnings("serial")
class IntegerListTypeToken  extends TypeToken<ArrayList<Integer>> { }
