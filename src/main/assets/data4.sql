{
"posts": []
}
